package com.syvonix.lib.applet.main.event

import com.syvonix.lib.applet.client.FinAppTrace

/**
 * The timeline of one applet screen's load: each step (and each package step, with the package
 * it concerns) with the time it happened, in order, also written to the SDK trace.
 */
class FinAppletEventManager {

    data class LoadEvent(val appId: String?, val eventName: String, val time: Long, val packageInfo: String? = null)

    private val events = mutableListOf<LoadEvent>()

    @Synchronized
    fun recordEvent(appId: String?, eventName: String, time: Long) {
        events += LoadEvent(appId, eventName, time)
        FinAppTrace.d(TAG, "$appId $eventName $time")
    }

    @Synchronized
    fun recordPackageEvent(appId: String?, info: String, eventName: String, time: Long) {
        events += LoadEvent(appId, eventName, time, info)
        FinAppTrace.d(TAG, "$appId $eventName($info) $time")
    }

    companion object {
        private const val TAG = "FinAppletEventManager"
    }
}
