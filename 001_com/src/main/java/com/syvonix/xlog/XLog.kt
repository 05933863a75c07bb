package com.syvonix.xlog

import java.io.File

/**
 * Structured log lines of the applet runtime: bridge traffic, injected JS and file downloads.
 * Lines go to logcat through [FLog] and, when [logDir] is set, are appended to a daily file there.
 */
object XLog {
    private const val TAG = "XLog"

    @JvmStatic
    var logDir: File? = null

    @JvmStatic
    fun log(appId: String?, type: String, event: String?, params: Any?) {
        write("[$appId] $type event=$event params=$params")
    }

    @JvmStatic
    fun logBridgeCall(appId: String?, type: String, event: String?, params: Any?) {
        write("[$appId] bridge $type event=$event params=$params")
    }

    @JvmStatic
    fun logJs(appId: String?, js: String?) {
        write("[$appId] js $js")
    }

    @JvmStatic
    fun logStart(id: String?, url: String?) {
        write("download start id=$id url=$url")
    }

    @JvmStatic
    fun logResult(success: Boolean, id: String?, url: String?, fileName: String?, error: String?) {
        write("download ${if (success) "ok" else "fail"} id=$id url=$url file=$fileName error=$error")
    }

    @Synchronized
    private fun write(line: String) {
        FLog.d(TAG, line)
        val dir = logDir ?: return
        try {
            if (!dir.exists()) dir.mkdirs()
            val day = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date())
            File(dir, "xlog_$day.log").appendText("${System.currentTimeMillis()} $line\n")
        } catch (e: Exception) {
            FLog.e(TAG, "write log failed: ${e.message}")
        }
    }
}
