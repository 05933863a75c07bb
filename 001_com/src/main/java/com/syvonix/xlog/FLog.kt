package com.syvonix.xlog

import android.util.Log

/** Tagged logging of the applet runtime, filtered by [level]. */
object FLog {
    @JvmStatic
    var level: XLogLevel = XLogLevel.LEVEL_DEBUG

    @JvmStatic
    fun isLoggable(priority: Int): Boolean = priority >= level.priority

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        if (isLoggable(Log.DEBUG)) Log.d(tag, msg.orEmpty())
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        if (isLoggable(Log.INFO)) Log.i(tag, msg.orEmpty())
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        if (isLoggable(Log.WARN)) Log.w(tag, msg.orEmpty())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        if (isLoggable(Log.ERROR)) Log.e(tag, msg.orEmpty())
    }
}
