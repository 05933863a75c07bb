package com.syvonix.lib.applet.main.events

/** Takes the applet's API events to handle; [onFailure] runs when an event cannot be taken. */
interface EventDispatcher {
    fun dispatch(event: FinAppletApiEvent, onFailure: () -> Unit)
}
