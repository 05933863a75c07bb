/*
 * Applies a store configuration carried in the fin-applet-store-config-json request header. The
 * header is parsed and stripped, and common headers are added with the config's key, fingerprint
 * and crypt type. The URL may also be pointed at the config's server, and every request gets a
 * lang header from the default locale.
 */
package com.syvonix.lib.applet.security

import com.syvonix.lib.applet.client.FinStoreConfig
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.util.OkHttpUtils
import java.util.Locale

class StoreConfigInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val newBuilder = request.newBuilder()

        val configJson = request.header("fin-applet-store-config-json")
        // A missing or malformed header yields null, so only the common headers are added, without
        // config values.
        val storeConfig = try {
            gSon.fromJson(configJson, FinStoreConfig::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        newBuilder.removeHeader("fin-applet-store-config-json")

        val finalBuilder = if (storeConfig == null) {
            OkHttpUtils.addCommonHeaders(newBuilder)
        } else {
            val url = request.url().encodedPath()
            // APM report paths use apmServer and all other paths use apiServer.
            val server = if (url.contains("runtime/data-report/apm/private")) {
                storeConfig.apmServer
            } else {
                storeConfig.apiServer
            }
            if (server.isNullOrEmpty()) {
                OkHttpUtils.addCommonHeaders(newBuilder, storeConfig.sdkKey, storeConfig.fingerprint, storeConfig.cryptType)
            } else {
                val urlStr = request.url().toString()
                // Swap the host part before the API path for the configured server
                val requestUrl = HttpUrl.get(urlStr.replace(urlStr.substringBefore("/api/v1/mop/", urlStr.substringBefore("/api/v2/mop/")), server))
                OkHttpUtils.addCommonHeaders(newBuilder, storeConfig.sdkKey, storeConfig.fingerprint, storeConfig.cryptType).url(requestUrl)
            }
        }

        val locale = Locale.getDefault()
        val lanReq = finalBuilder.header("lang", locale.language).build()

        return chain.proceed(lanReq)
    }
}
