package com.syvonix.lib.applet.utils

import android.os.Handler
import android.os.Looper

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/** The shared main-thread handler. */
fun getMainHandlerInstance(): Handler = mainHandler

object MainHandler {
    @JvmStatic
    fun getHandler(): Handler = mainHandler
}

object MainHandlerHolder {
    @JvmStatic
    val handler: Handler
        get() = mainHandler
}

object MainThread {
    @JvmStatic
    fun handler(): Handler = mainHandler
}

object HandlerUtils {
    @JvmStatic
    fun getHandler(): Handler = mainHandler

    @JvmStatic
    fun getMainHandler(): Handler = mainHandler
}

object HandlerUtil {
    @JvmStatic
    fun getHandler(): Handler = mainHandler
}
