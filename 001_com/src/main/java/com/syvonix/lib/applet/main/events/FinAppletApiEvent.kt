/*
 * Queued event that carries a name, a key matched by cancelKeyEvent and a priority flag, and hands
 * itself to its handler.
 */
package com.syvonix.lib.applet.main.events

data class FinAppletApiEvent(
    val name: String,
    val key: String,
    private val keyEvent: Boolean,
    private val handler: EventHandler
) {
    fun handle(): Boolean {
        return handler.handleEvent(this)
    }

    fun isKeyEvent(): Boolean {
        return keyEvent
    }

    override fun toString(): String {
        return "FinAppletApiEvent(name=$name, key=$key, isKeyEvent=$keyEvent, handler=$handler)"
    }
}
