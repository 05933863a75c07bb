package com.syvonix.lib.applet.page.components.keyboard

/** A bar shown above the keyboard (e.g. the text area's "done" bar). */
interface ConfirmBarLayout {
    /** Back to the initial state. */
    fun reset()

    /** Moves the bar to sit [bottomOffset] pixels above the bottom. */
    fun applyBottomOffset(bottomOffset: Int)
}
