package com.syvonix.lib.applet.rest.model

import com.google.gson.JsonSyntaxException
import com.syvonix.lib.applet.modules.common.gSon

/** The store's response envelope: data on success, errcode and error text otherwise. */
data class ApiResponse<T>(
    val data: T? = null,
    val errcode: String? = null,
    val error: String? = null,
    val traceid: String? = null
)

/** The envelope of an error body, or null when [body] is not one. */
fun getResponseError(body: String?): ApiResponse<Any>? {
    if (body.isNullOrBlank()) return null
    return try {
        @Suppress("UNCHECKED_CAST")
        gSon.fromJson(body, ApiResponse::class.java) as ApiResponse<Any>?
    } catch (e: JsonSyntaxException) {
        null
    }
}

/** The envelope of this error body, or null when it is not one. */
@JvmName("responseErrorOf")
fun String?.getResponseError(): ApiResponse<Any>? = getResponseError(this)
