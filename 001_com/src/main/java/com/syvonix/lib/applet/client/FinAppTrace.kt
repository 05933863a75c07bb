package com.syvonix.lib.applet.client

import com.syvonix.xlog.FLog

/** Trace logging of the applet SDK; off unless the config is in debug mode or a level allows it. */
object FinAppTrace {
    private const val DEFAULT_TAG = "FinApplet"

    @JvmStatic
    var logEnable: Boolean = false

    @JvmStatic
    fun isLogEnable(): Boolean = logEnable

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        if (logEnable) FLog.d(tag, msg)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        if (logEnable) FLog.w(tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        FLog.e(tag, msg)
    }

    @JvmStatic
    fun e(msg: String?) = e(DEFAULT_TAG, msg)
}
