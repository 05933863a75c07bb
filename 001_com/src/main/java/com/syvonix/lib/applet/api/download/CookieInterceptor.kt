/*
 * Replaces the Cookie header of each outgoing request with the Cookie value from the headers given
 * at construction, and throws NullPointerException if those headers have none.
 */
package com.syvonix.lib.applet.api.download

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

internal class CookieInterceptor(private val headers: Headers) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.header("Cookie", headers["Cookie"] ?: throw NullPointerException())
        return chain.proceed(request.build())
    }
}
