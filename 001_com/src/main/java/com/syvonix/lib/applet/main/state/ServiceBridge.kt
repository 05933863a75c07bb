package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.main.loader.LoaderCallbacks

/** What the launch states send to the applet's JS service, through the screen's loader. */
class ServiceBridge(private val loader: LoaderCallbacks) {

    fun notifyServiceSubscribeHandler(event: String?, params: String?, viewId: Int) {
        loader.notifyServiceSubscribeHandler(event, params, viewId)
    }

    /**
     * Launches the applet with [params] (path, query, referrer; null: the root page). The launch
     * waits until the service is ready; [fromPending] flushes a launch that was waiting.
     */
    fun launchApp(params: String?, fromPending: Boolean) {
        loader.notifyServiceReadyDone(params, fromPending)
    }

    /**
     * Records the load milestone [eventName]; with [upload] it also moves the load state on,
     * otherwise it is only traced.
     */
    fun recordEvent(eventName: String, upload: Boolean = true) {
        loader.sendEvent(eventName, isMainContext = upload)
    }
}
