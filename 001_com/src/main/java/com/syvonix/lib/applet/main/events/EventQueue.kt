/*
 * Double-ended list of pending events: key events go in front, others at the back, and take pops
 * the head.
 */
package com.syvonix.lib.applet.main.events

import java.util.LinkedList

class EventQueue {

    val events by lazy {
        LinkedList<FinAppletApiEvent>()
    }

    fun prepend(event: FinAppletApiEvent) {
        events.addFirst(event)
    }

    fun append(event: FinAppletApiEvent) {
        events.addLast(event)
    }

    /**
     * Throws NoSuchElementException when the list is empty, so callers check isEmpty first.
     */
    fun take(): FinAppletApiEvent {
        return events.removeFirst()
    }

    fun isEmpty(): Boolean {
        return events.isEmpty()
    }
}
