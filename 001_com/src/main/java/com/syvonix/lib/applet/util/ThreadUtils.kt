/*
 * Small helpers for a main-thread check, membership checks and an unchecked cast.
 */
package com.syvonix.lib.applet.util

import android.os.Looper

internal val isMainThread get() = Looper.getMainLooper().thread == Thread.currentThread()

internal fun <T> T.contains(vararg ts: T) = ts.any {
    // A null receiver never matches, even if null is among ts.
    it != null && it == this
}

internal fun <T> Any.justAs(): T {
    @Suppress("UNCHECKED_CAST")
    return this as T
}
