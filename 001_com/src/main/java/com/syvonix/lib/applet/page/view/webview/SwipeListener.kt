package com.syvonix.lib.applet.page.view.webview

/**
 * A view that a page addresses by its view id (the page web views); [SwipeCallback] is the page
 * side that tells whether a swipe-back gesture may close it.
 */
interface SwipeListener {
    /** The id pages and the service use to address this view. */
    fun getViewId(): Int

    interface SwipeCallback {
        /** Whether a swipe from the left edge may close the page now. */
        fun canSwipeBack(): Boolean

        /** Whether the page is the top (current) page of the stack. */
        fun isTopPage(): Boolean
    }
}
