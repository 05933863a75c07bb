package com.syvonix.lib.applet.sdk.event.helper

import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler

/** Hands the result of a native component event to its handler on the main thread. */
object EventHelper {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun dispatch(event: String, params: String, callbackId: String?, handler: FinEventHandler, result: Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.invoke(event, callbackId, result)
        } else {
            mainHandler.post { handler.invoke(event, callbackId, result) }
        }
    }
}
