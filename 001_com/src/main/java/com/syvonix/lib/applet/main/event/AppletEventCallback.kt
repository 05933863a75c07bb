package com.syvonix.lib.applet.main.event

/**
 * Milestones of loading an applet (e.g. "download_applet_start"), with whether they happen in
 * the main (first) load and optional details such as the package size.
 */
interface AppletEventCallback {
    fun onEvent(eventName: String, isMainContext: Boolean, extra: Map<String, Any?>? = null)

    /** A milestone that is also reported to the store's event statistics. */
    fun reportEvent(eventName: String, isMainContext: Boolean, extra: Map<String, Any?>? = null) =
        onEvent(eventName, isMainContext, extra)
}
