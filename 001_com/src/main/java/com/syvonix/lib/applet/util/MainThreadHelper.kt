package com.syvonix.lib.applet.util

import android.os.Handler
import android.os.Looper

/** The handler of the main thread, shared by the SDK's utilities. */
class MainThreadHelper private constructor() {

    val handler: Handler = Handler(Looper.getMainLooper())

    companion object {
        @JvmStatic
        val instance: MainThreadHelper by lazy { MainThreadHelper() }
    }
}
