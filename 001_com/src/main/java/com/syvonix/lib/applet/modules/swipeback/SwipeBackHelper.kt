package com.syvonix.lib.applet.modules.swipeback

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration

/**
 * Runs the swipe-back gesture of one [SwipeBackLayout]: a drag that starts within the left edge
 * and moves mostly sideways slides the layout to the right. Released past a third of its width
 * (or flung to the right) it slides out and the activity's back action closes the page; otherwise
 * it slides back.
 */
class SwipeBackHelper(private val layout: SwipeBackLayout) {

    private val edgeSize = (EDGE_DP * layout.resources.displayMetrics.density).toInt()
    private val touchSlop = ViewConfiguration.get(layout.context).scaledTouchSlop
    private val minFlingVelocity = ViewConfiguration.get(layout.context).scaledMinimumFlingVelocity * 4

    private var tracking = false
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private var velocityTracker: VelocityTracker? = null

    fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tracking = ev.x <= edgeSize
                dragging = false
                downX = ev.rawX
                downY = ev.rawY
                if (tracking) track(ev)
            }
            MotionEvent.ACTION_MOVE -> if (tracking && !dragging) {
                track(ev)
                val dx = ev.rawX - downX
                val dy = Math.abs(ev.rawY - downY)
                if (dx > touchSlop && dx > dy * 2) {
                    if (layout.interceptSwipe()) {
                        tracking = false
                    } else {
                        dragging = true
                        layout.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                } else if (dy > touchSlop) {
                    tracking = false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> resetTracking()
        }
        return dragging
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) {
            return false
        }
        track(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> layout.translationX = Math.max(0f, event.rawX - downX)
            MotionEvent.ACTION_UP -> {
                val tracker = velocityTracker
                tracker?.computeCurrentVelocity(1000)
                val xVelocity = tracker?.xVelocity ?: 0f
                val finish = layout.translationX > layout.width / 3f || xVelocity > minFlingVelocity
                settle(finish)
                resetTracking()
            }
            MotionEvent.ACTION_CANCEL -> {
                settle(false)
                resetTracking()
            }
        }
        return true
    }

    /** Stops a running gesture and puts the layout back in place. */
    fun cancel() {
        if (dragging || layout.translationX != 0f) {
            layout.animate().cancel()
            layout.translationX = 0f
        }
        resetTracking()
    }

    private fun settle(finish: Boolean) {
        val target = if (finish) layout.width.toFloat() else 0f
        layout.animate().translationX(target).setDuration(SETTLE_MILLIS).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                layout.animate().setListener(null)
                if (finish) {
                    (layout.context as? Activity)?.onBackPressed()
                    layout.translationX = 0f
                }
            }
        }).start()
    }

    private fun track(ev: MotionEvent) {
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(ev)
    }

    private fun resetTracking() {
        tracking = false
        dragging = false
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private companion object {
        const val EDGE_DP = 20
        const val SETTLE_MILLIS = 200L
    }
}
