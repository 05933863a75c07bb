package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.db.entity.DomainCrt
import java.io.ByteArrayInputStream
import java.io.InputStream

/** Looks up the pinned certificate of a host among an organisation's domain certificates. */
class DomainCrtChecker(private val certificates: List<DomainCrt>) {

    /** The certificate of [host] (exact domain or a parent domain), or null. */
    fun findCertificate(host: String?): DomainCrt? {
        if (host.isNullOrEmpty()) return null
        return certificates.firstOrNull { it.domain == host }
            ?: certificates.firstOrNull { d -> d.domain?.let { host.endsWith(".$it") } == true }
    }

    /** The certificate's PEM/DER text as a stream. */
    fun openCertificateStream(crt: DomainCrt): InputStream = ByteArrayInputStream(crt.crt.orEmpty().toByteArray())
}
