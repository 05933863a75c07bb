/*
 * Runs route events on the main thread, one at a time. dispatch rejects names outside
 * finAppletApiEventTypes through onFailure and queues the rest, and handleNext takes the head and
 * runs it. A handler that returns false frees the slot at once, so the next event starts. A
 * handler that returns true keeps the slot until cancelKeyEvent is called with that event's key.
 */
package com.syvonix.lib.applet.main.events

import android.os.Looper
import com.syvonix.lib.applet.client.FinAppTrace

class EventQueueManager : EventDispatcher {

    companion object {
        private const val TAG = "EventQueueManager"
    }

    private val queue by lazy {
        EventQueue()
    }

    private var handlingEvent: FinAppletApiEvent? = null
    /**
     * Set by the first key event. Until then, normal events only wait in the queue and nothing
     * starts them.
     */
    private var flushPending = false

    override fun dispatch(event: FinAppletApiEvent, onFailure: () -> Unit) {
        addEvent(event, onFailure)
    }

    private fun addEvent(event: FinAppletApiEvent, onFailure: () -> Unit) {
        FinAppTrace.d(TAG, "addEvent $event")
        if (!isRouteEvent(event)) {
            onFailure()
            return
        }
        assert(isMainThread())
        if (event.isKeyEvent()) {
            // Key events jump ahead of everything already queued
            queue.prepend(event)
            flushPending = true
            handleNext()
        } else {
            if (queue.isEmpty()) {
                queue.append(event)
                if (flushPending) {
                    handleNext()
                }
            } else {
                // A busy queue is drained later by resetHandling, one event per release.
                queue.append(event)
            }
        }
    }

    private fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    private fun resetHandling() {
        handlingEvent = null
        handleNext()
    }

    private fun isRouteEvent(event: FinAppletApiEvent): Boolean {
        val name = event.name
        return name.isNotBlank() && finAppletApiEventTypes.contains(name)
    }

    fun cancelKeyEvent(key: String) {
        if (handlingEvent?.key == key) {
            resetHandling()
        }
    }

    private fun handleNext() {
        assert(isMainThread())
        if (queue.isEmpty()) {
            FinAppTrace.d(TAG, "handleEvents queue is empty")
            return
        }
        if (handlingEvent != null) {
            FinAppTrace.d(TAG, "handleEvents handlingEvent is $handlingEvent")
            return
        }
        handlingEvent = queue.take()
        FinAppTrace.d(TAG, "handleEvents ${handlingEvent?.name}")
        val result = handlingEvent?.handle() ?: false
        FinAppTrace.d(TAG, "handleEvents handle result $result")
        // A false result frees the slot and recurses into the next queued event.
        if (!result) {
            resetHandling()
        }
    }

}
