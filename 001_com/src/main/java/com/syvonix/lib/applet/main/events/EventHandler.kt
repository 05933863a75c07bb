/*
 * Callback that performs an event; returning false lets the queue move on.
 */
package com.syvonix.lib.applet.main.events

interface EventHandler {

    fun handleEvent(event: FinAppletApiEvent): Boolean

}
