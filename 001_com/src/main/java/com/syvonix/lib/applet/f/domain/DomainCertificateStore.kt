/*
 * Holds a replaceable list of DomainCrt entries, finds the first entry whose domain reduces to a
 * given host, and turns that entry's hex text into a byte stream. Until setCertificates() supplies
 * a list, every lookup returns null.
 */
package com.syvonix.lib.applet.f.domain

import com.syvonix.lib.applet.db.entity.DomainCrt
import com.syvonix.lib.applet.security.CertificateUtils
import java.io.ByteArrayInputStream
import java.io.InputStream

class DomainCertificateStore {

    private var certificates: List<DomainCrt>? = null

    fun setCertificates(certificates: List<DomainCrt>?) {
        this.certificates = certificates
    }

    fun findCertificate(host: String?): DomainCrt? {
        return if (host.isNullOrBlank()) {
            null
        } else {
            certificates?.firstOrNull {
                val domain = it.domain
                    .removePrefix("http://")
                    .removePrefix("https://")
                    .substringBefore("/")
                    .substringBefore(":")
                    .substringBefore("：")
                domain == host
            }
        }
    }

    fun openCertificateStream(domainCrt: DomainCrt): InputStream? {
        // Spaces and newlines are removed before decoding. A blank value, or one that fails to
        // decode, yields null.
        val hex = domainCrt.crt.orEmpty().replace(" ", "").replace("\n", "")
        var inputStream: InputStream? = null
        if (hex.isNotBlank()) {
            try {
                inputStream = ByteArrayInputStream(CertificateUtils.hexToBytes(hex))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return inputStream
    }

}
