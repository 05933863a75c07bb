package com.syvonix.lib.applet.rest.model

/** A certificate the device holds: its MD5 and whether it had expired. */
data class ValidateDomainCrtValue(val md5: String, val expired: Boolean)

/** Request for an organisation's domain certificates that differ from those the device holds. */
class DomainCrtReq(val organId: String?, val domainCrts: Map<String, ValidateDomainCrtValue>?) : SignedRequest() {
    override fun signFields(): Map<String, Any?> = mapOf("organId" to organId)
}

/** One domain certificate as the store sends it. */
data class DomainCrtItem(val domain: String? = null, val crt: String? = null, val expired: Boolean? = null)

/** The decoded certificate list of the store. */
data class DomainCrtListResp(val domains: List<DomainCrtItem>? = null)
