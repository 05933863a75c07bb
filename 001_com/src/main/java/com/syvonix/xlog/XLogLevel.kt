package com.syvonix.xlog

import android.util.Log

/** Log levels of the applet logger; [priority] is the android.util.Log priority it lets through. */
enum class XLogLevel(val priority: Int) {
    LEVEL_VERBOSE(Log.VERBOSE),
    LEVEL_DEBUG(Log.DEBUG),
    LEVEL_INFO(Log.INFO),
    LEVEL_WARNING(Log.WARN),
    LEVEL_ERROR(Log.ERROR),
    LEVEL_NONE(Int.MAX_VALUE)
}
