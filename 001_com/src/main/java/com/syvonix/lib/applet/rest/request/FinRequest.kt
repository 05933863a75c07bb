package com.syvonix.lib.applet.rest.request

import com.syvonix.lib.applet.interfaces.FinCallback
import okhttp3.Request

/** One download: its URL, the HTTP request for it and the callback that wants the result. */
class FinRequest<T> @JvmOverloads constructor(
    val url: String,
    val request: Request,
    val callback: FinCallback<T>? = null
) {
    /** How often this download has been tried again. */
    internal var retries: Int = 0
}
