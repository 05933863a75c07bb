package com.syvonix.lib.applet.sdk.event.helper

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.event.model.EventInfo
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler

/**
 * Routes the events of native components whose engine the host app supplies (e.g. maps) when no
 * component handler of the host takes them. Without such an engine an event is answered with a
 * failure message.
 */
object FinEventHelper {

    private const val TAG = "FinEventHelper"

    @JvmStatic
    fun handleEvent(event: String, params: String?, callbackId: String?, handler: FinEventHandler, info: EventInfo) {
        FinAppTrace.d(TAG, "handleEvent $info")
        EventHelper.dispatch(event, params.orEmpty(), callbackId, handler, "$event:fail no native component handler for ${info.event}")
    }

    /** Tells the host's component engine about [event] ([data] its items); without an engine nothing needs to follow. */
    @JvmStatic
    fun sendEvent(event: String, data: Any?, callbackId: String?, info: EventInfo) {
        FinAppTrace.d(TAG, "sendEvent $event $data $info")
    }
}
