package com.syvonix.lib.applet.security

import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.d.d.a0
import com.syvonix.lib.applet.d.d.c0
import com.syvonix.lib.applet.d.d.t
import com.syvonix.lib.applet.d.d.u
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.util.OkHttpUtils
import java.util.Locale

class StoreConfigInterceptor : u {
    override fun a(chain: u.a): c0 {
        val request: a0 = chain.c()
        val newBuilder = request.f()

        val configJson = request.a("fin-applet-store-config-json")
        val storeConfig = try {
            gSon.fromJson(configJson, FinStoreConfig::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        newBuilder.a("fin-applet-store-config-json")

        val finalBuilder = if (storeConfig == null) {
            OkHttpUtils.addCommonHeaders(newBuilder)
        } else {
            val url = request.g().c()
            val server = if (url.contains("runtime/data-report/apm/private")) {
                storeConfig.apmServer
            } else {
                storeConfig.apiServer
            }
            if (server.isNullOrEmpty()) {
                OkHttpUtils.addCommonHeaders(newBuilder, storeConfig.sdkKey, storeConfig.fingerprint, storeConfig.cryptType)
            } else {
                val urlStr = request.g().toString()
                // Swap the host part before the API path for the configured server
                val requestUrl = t.e(urlStr.replace(urlStr.substringBefore("/api/v1/mop/", urlStr.substringBefore("/api/v2/mop/")), server))
                OkHttpUtils.addCommonHeaders(newBuilder, storeConfig.sdkKey, storeConfig.fingerprint, storeConfig.cryptType).a(requestUrl)
            }
        }

        val locale = Locale.getDefault()
        val lanReq = finalBuilder.a("lang", locale.language).a()

        return chain.a(lanReq)
    }
}
