package com.syvonix.lib.applet.db.entity

/** The certificate pinned for one domain of an organisation, and whether it has expired. */
data class DomainCrt(
    var organId: String? = null,
    var domain: String = "",
    var crt: String? = null,
    var expired: Boolean = false
) {
    fun deepCopy(): DomainCrt = copy()
}
