/*
 * Configures OkHttp clients and requests for applets. Builder extensions add optional logging, a
 * TLS 1.2 setup on pre-Lollipop devices, a socket factory built from the platform trust manager,
 * and a per-app cookie jar, while the request extensions attach the common SDK headers. Cookie
 * jars live in a process-wide map keyed by appId, so every client configured for the same applet
 * shares one cookie store.
 */
package com.syvonix.lib.applet.util

import android.os.Build
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.holder.AppContextHolder
import com.syvonix.lib.applet.rest.cookiejar.persistence.CookiePersistor
import com.syvonix.lib.applet.security.Tls12SocketFactory
import com.syvonix.lib.applet.security.cookie.AppCookieJar
import com.syvonix.lib.applet.security.cookie.AppCookieJarImpl
import com.syvonix.lib.applet.security.cookie.cache.CookieCache
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import com.syvonix.xlog.FLog
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 包含一些OkHttp相关的工具方法
 */

val cookieJarMap: MutableMap<String, AppCookieJar> by lazy {
    mutableMapOf<String, AppCookieJar>()
}

@Synchronized
private fun getCookieJar(appId: String): AppCookieJar {
    return cookieJarMap.getOrPut(appId) {
        AppCookieJarImpl(
                appId,
                CookieCache(), CookiePersistor(AppContextHolder.getCookieStore(appId)
        ))
    }
}

@JvmOverloads
fun OkHttpClient.Builder.addHttpLoggingInterceptor(enabled: Boolean, level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BODY) = apply {
    // With enabled false the builder is returned untouched, and the default level logs full
    // bodies.
    if (enabled) {
        addInterceptor(HttpLoggingInterceptor().setLevel(level))
    }
}

fun OkHttpClient.Builder.sslSocketCompat() = apply {
    // Only API levels below Lollipop are changed. The TLS 1.2 spec is listed first, then
    // compatible TLS and cleartext as fallbacks, and any exception is printed rather than
    // propagated.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        try {
            val sc = SSLContext.getInstance("TLSv1.2")
            sc.init(null, null, null)
            sslSocketFactory(Tls12SocketFactory())

            val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build()

            val specs = ArrayList<ConnectionSpec>()
            specs.add(cs)
            specs.add(ConnectionSpec.COMPATIBLE_TLS)
            specs.add(ConnectionSpec.CLEARTEXT)

            connectionSpecs(specs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun OkHttpClient.Builder.ignoreCertAuth() = apply {
    // Uses the first X509TrustManager from the default factory initialised with a null keystore,
    // which means the platform's trusted certificates. If none is available, the
    // GeneralSecurityException is rethrown as a RuntimeException.
    val trustManager = try {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
                ?: throw GeneralSecurityException("No X509TrustManager available")
    } catch (e: GeneralSecurityException) {
        throw RuntimeException(e)
    }

    val sslSocketFactory = try {
        val context = SSLContext.getInstance("SSL")
        context.init(null, arrayOf(trustManager), null)
        context.socketFactory
    } catch (e: GeneralSecurityException) {
        throw RuntimeException(e)
    }
    // The trust manager is passed alongside the factory, as OkHttp's two-argument overload
    // expects, and hostnames go through the platform default verifier.
    val hostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    sslSocketFactory(sslSocketFactory, trustManager)
    hostnameVerifier(hostnameVerifier)
}

fun OkHttpClient.Builder.setCookieJar(appContext: FinAppContext) = apply {
    val appId = appContext.appId
    FLog.i("OkHttp", "setCookieJar appId:$appId")
    // A null appId leaves the builder without a cookie jar and only logs an error.
    if (appId != null) {
        val cookieJar = getCookieJar(appId)
        cookieJar(cookieJar)
    } else {
        FLog.e("OkHttp", "appId should not be null!")
    }
}

fun Request.Builder.addCommonHeaders(sdkKey: String? = null, fingerPrint: String? = null,
                                     encryptionType: String? = null) = apply {
    // A null sdkKey is sent as an empty header, the encryption type defaults to MD5, and
    // Connection: close is added to every request built with this.
    addHeader("mop-sdk-key", sdkKey.orEmpty())
            .addHeader("mop-sdk-version", "android_2.40.0-beta20230224v02")
            .addHeader("mop-encryption-type", encryptionType ?: "MD5")
            .addHeader("Connection", "close")
    addNonBlankHeader("mop-sdk-fingerprint", fingerPrint)
}

fun Request.Builder.addNonBlankHeader(name: String, value: String?) = apply {
    if (!value.isNullOrBlank()) {
        addHeader(name, value)
    }
}
