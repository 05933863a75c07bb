package com.syvonix.lib.applet.utils

import android.app.ActivityManager
import android.content.Context

object ProcessNameUtils {
    /** The name of the running process [pid], or null when no such process runs. */
    @JvmStatic
    fun getProcessName(context: Context, pid: Int): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
