package com.syvonix.lib.applet.rest.model

import android.content.Context
import com.syvonix.lib.applet.R

/** A failed store call, shown to the user as a title and a message. */
data class ApiError(
    val errcode: String? = null,
    val error: String? = null,
    val httpCode: Int = 0
) {
    fun getErrorTitle(context: Context): String =
        context.getString(R.string.fin_applet_loading_failed_tip_without_message)

    fun getErrorMsg(context: Context): String =
        error?.takeIf { it.isNotBlank() } ?: context.getString(R.string.fin_applet_loading_failed_tip_without_message)

    companion object {
        @JvmStatic
        fun withError(error: String?): ApiError = ApiError(error = error)
    }
}
