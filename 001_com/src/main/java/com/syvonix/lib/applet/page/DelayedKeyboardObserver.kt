/*
 * Debounces keyboard height reports from a KeyboardHeightProvider. Each change restarts a 50 ms
 * main-thread timer, and only the last height seen when the timer fires becomes a shown or hidden
 * callback.
 */
package com.syvonix.lib.applet.page

import com.syvonix.lib.applet.utils.getMainHandlerInstance

/**
 * Delayed keyboard state observer
 */
open class DelayedKeyboardObserver : KeyboardHeightObserver {
    private var provider: KeyboardHeightProvider? = null
    private var scheduled: Boolean = false
    private var pendingHeight = -1
    /**
     * Heights above zero count as shown, and zero or negative heights count as hidden. Example:
     * reports of 300 then 0 within 50 ms produce only onKeyboardHidden(0).
     */
    private val pendingUpdate = Runnable {
        if (pendingHeight > 0) {
            onKeyboardShown(pendingHeight)
        } else {
            onKeyboardHidden(pendingHeight)
        }
        scheduled = false
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int, open: Boolean) {
        // Cancelling the queued run first keeps at most one pending update posted.
        if (scheduled) {
            getMainHandlerInstance().removeCallbacks(pendingUpdate)
        }
        getMainHandlerInstance().postDelayed(pendingUpdate, 50L)
        scheduled = true
        pendingHeight = height
    }

    /**
     * Keyboard shown
     *
     * @param height
     */
    open fun onKeyboardShown(height: Int) {
        throw NullPointerException()
    }

    /**
     * Keyboard hidden
     *
     * @param height
     */
    open fun onKeyboardHidden(height: Int) {
        throw NullPointerException()
    }

    /**
     * Detach form state provider
     */
    fun detach() {
        provider?.removeObserver(this)
        provider = null
    }

    /**
     * Attach to a state provider
     *
     * @param provider
     */
    fun attachTo(provider: KeyboardHeightProvider) {
        this.provider = provider
        provider.addObserver(this)
    }
}
