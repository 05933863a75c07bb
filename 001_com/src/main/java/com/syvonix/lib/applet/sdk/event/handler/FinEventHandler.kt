package com.syvonix.lib.applet.sdk.event.handler

/**
 * Receives the outcome of a native component event: [data] is the result for the component, or a
 * String that describes why the event failed.
 */
interface FinEventHandler {
    fun invoke(event: String, callbackId: String?, data: Any?)
}
