/*
 * Decides TLS hostname validity by pinning each domain to a certificate from the app context's
 * domain certificate checker, and falls back to the platform default verifier. verify reads the
 * peer chain, looks up the pin, and then branches on strong verification. In strong mode a missing
 * checker or pin fails; otherwise the default verifier decides. A pin that is found is parsed,
 * checked for expiry and hostname in checkCertificate, and must then equal one certificate of the
 * peer chain. Failures and expiry are reported to the optional Callback.
 */
package com.syvonix.lib.applet.security

import okhttp3.internal.tls.OkHostnameVerifier
import com.syvonix.lib.applet.db.entity.DomainCrt
import com.syvonix.lib.applet.main.FinAppContext
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

class CertHostnameVerifier(
        private val appContext: FinAppContext,
        private val callback: Callback? = null
) : HostnameVerifier {

    interface Callback {

        fun onVerifyFailed()

        fun onCertExpired()
    }

    private fun isStrongVerify(hostname: String?): Boolean {
        return appContext.isStrongVerify(hostname)
    }

    private fun verifyWithDefault(hostname: String?, session: SSLSession?): Boolean {
        if (hostname == null || session == null) {
            return false
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        // An unverified peer yields null here, and null is handled like an empty chain.
        val certificates = try {
            session?.peerCertificateChain
        } catch (e: SSLPeerUnverifiedException) {
            e.printStackTrace()
            null
        }
        // With no chain to pin against, the default verifier decides, even in strong mode.
        if (certificates == null || certificates.isEmpty()) {
            return verifyWithDefault(hostname, session)
        }

        val domainCrtChecker = appContext.domainCrtChecker
        val domainCrt = domainCrtChecker?.findCertificate(hostname)
        val isStrongVerify = isStrongVerify(hostname)
        // With strong verification a configured domain certificate is mandatory
        if (isStrongVerify) {
            if (domainCrtChecker == null) {
                callback?.onVerifyFailed()
                return false
            }
            if (domainCrt == null) {
                callback?.onVerifyFailed()
                return false
            }
        } else {
            if (domainCrtChecker == null) {
                return verifyWithDefault(hostname, session)
            }
            if (domainCrt == null) {
                return verifyWithDefault(hostname, session)
            }
        }

        // A parse failure counts as a failed pin in both modes.
        val certificate = loadCertificate(domainCrt)
        if (certificate == null) {
            callback?.onVerifyFailed()
            return false
        }

        // A non-null result from checkCertificate is final. Null means the pin is current and
        // names the host, so success needs the pin to equal some chain entry. For example, a
        // pinned intermediate matches a chain of leaf plus intermediate.
        return checkCertificate(hostname, session, domainCrt, certificate, isStrongVerify)
                ?: certificates.any { CertificateUtils.isSameCertificate(certificate, it) }
                        .also { matched ->
                            if (!matched) {
                                callback?.onVerifyFailed()
                            }
                        }
    }

    private fun loadCertificate(crt: DomainCrt): java.security.cert.X509Certificate? {
        return CertificateUtils.parseCertificate(appContext.domainCrtChecker!!.openCertificateStream(crt))
    }

    private fun checkCertificate(hostname: String?, session: SSLSession?, domainCrt: DomainCrt, certificate: java.security.cert.X509Certificate, isStrongVerify: Boolean): Boolean? {
        // Expiry is reported in both modes, but only strong mode then fails outright.
        if (domainCrt.expired) {
            if (isStrongVerify) {
                callback?.onCertExpired()
                return false
            } else {
                callback?.onCertExpired()
                return verifyWithDefault(hostname, session)
            }
        }
        if (!OkHostnameVerifier.INSTANCE.verify(hostname, certificate)) {
            callback?.onVerifyFailed()
            return false
        }
        return null
    }
}
