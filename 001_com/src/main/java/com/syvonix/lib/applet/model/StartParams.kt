package com.syvonix.lib.applet.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.syvonix.lib.applet.client.FinAppInfo

/** The page (path and query) and referrer an applet's start info opens it with. */
class StartParams(
    @SerializedName("path") private val path: String? = null,
    @SerializedName("query") private val query: String? = null,
    @SerializedName("referrerInfo") private val referrerInfo: JsonElement? = null
) {
    fun getPath(): String? = path
    fun getQuery(): String? = query

    fun toStartParams(): FinAppInfo.StartParams = FinAppInfo.StartParams(path, query, null, referrerInfo)
}
