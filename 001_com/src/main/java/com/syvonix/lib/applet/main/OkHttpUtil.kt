package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.security.CertHostnameVerifier
import com.syvonix.lib.applet.util.setCookieJar
import com.syvonix.lib.applet.util.sslSocketCompat
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The HTTP client of one applet: its cookie jar and, for pinned domains, certificate checking.
 */
class OkHttpUtil(private val appContext: FinAppContext) {

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .setCookieJar(appContext)
            .sslSocketCompat()
            .hostnameVerifier(CertHostnameVerifier(appContext))
            .build()
    }

    fun getOkHttpClient(): OkHttpClient = client

    fun newCall(request: Request): Call = client.newCall(request)

    fun enqueue(request: Request, callback: Callback) {
        client.newCall(request).enqueue(callback)
    }
}
