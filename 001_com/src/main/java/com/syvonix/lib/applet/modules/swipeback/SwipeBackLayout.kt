package com.syvonix.lib.applet.modules.swipeback

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A container that can be closed by swiping from its left edge. The gesture itself is run by the
 * attached [SwipeBackHelper]; without a helper, or with the gesture disabled, touches pass through
 * untouched. An [InterceptCallback] may claim a starting swipe for itself (e.g. to hide an open
 * panel) instead of closing the page.
 */
open class SwipeBackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface InterceptCallback {
        /** True when a starting swipe must not close the page. */
        fun shouldInterceptSwipe(): Boolean

        /** Called instead of the swipe when [shouldInterceptSwipe] answered true. */
        fun onSwipeBackIntercepted()
    }

    private var interceptCallback: InterceptCallback? = null
    private var swipeBackHelper: SwipeBackHelper? = null
    private var gestureEnabled = true

    /** Shows [view] as the layout's content (the view that a swipe moves with the layout). */
    fun setContentView(view: View) {
        if (view.parent !== this) {
            (view.parent as? ViewGroup)?.removeView(view)
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun setSwipeBackInterceptCallback(callback: InterceptCallback?) {
        interceptCallback = callback
    }

    fun attachSwipeBackHelper(helper: SwipeBackHelper) {
        swipeBackHelper = helper
    }

    fun detachSwipeBackHelper(helper: SwipeBackHelper?) {
        if (helper != null && swipeBackHelper === helper) {
            helper.cancel()
            swipeBackHelper = null
        }
    }

    open fun setEnableGesture(isEnable: Boolean) {
        gestureEnabled = isEnable
        if (!isEnable) {
            swipeBackHelper?.cancel()
        }
    }

    fun isGestureEnabled(): Boolean = gestureEnabled

    /** A swipe may start when the gesture is enabled and a helper is attached. */
    open fun canSwipeBack(): Boolean = gestureEnabled && swipeBackHelper != null

    /** Asks the intercept callback whether a starting swipe is claimed; tells it when it is. */
    internal fun interceptSwipe(): Boolean {
        val callback = interceptCallback ?: return false
        if (callback.shouldInterceptSwipe()) {
            callback.onSwipeBackIntercepted()
            return true
        }
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val helper = swipeBackHelper
        if (helper != null && canSwipeBack() && helper.onInterceptTouchEvent(ev)) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val helper = swipeBackHelper
        if (helper != null && helper.onTouchEvent(event)) {
            return true
        }
        return super.onTouchEvent(event)
    }
}
