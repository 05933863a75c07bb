package com.syvonix.lib.applet.page.view.refresh

import android.animation.ValueAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Pull-to-refresh for a page: the content view (the page web view) slides down with the user's
 * pull while it is scrolled to its top; released past the header's height it stays open and
 * [OnRefreshListener.onRefresh] is called until [finishRefresh]. Pulling works only while
 * [isPullEnabled] (the page's enablePullDownRefresh).
 */
class FinRefreshLayout(context: Context) : FrameLayout(context) {

    interface OnRefreshListener {
        fun onRefresh()
    }

    private val header = RefreshHeader(context)
    private var content: View? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false
    private var refreshing = false
    private var offset = 0f
    private var animator: ValueAnimator? = null

    var isPullEnabled = false
    var onRefreshListener: OnRefreshListener? = null

    init {
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        header.visibility = View.INVISIBLE
    }

    /** Sets the view that is pulled (the page web view). */
    fun setContentView(view: View) {
        content?.let { removeView(it) }
        content = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getHeader(): RefreshHeaderView = header

    fun isRefreshing(): Boolean = refreshing

    /** Opens (with the listener called) or closes the header. */
    fun setRefreshing(refreshing: Boolean) {
        if (refreshing) startRefresh() else finishRefresh()
    }

    fun finishRefresh() {
        if (!refreshing && offset == 0f) return
        refreshing = false
        header.onReset()
        animateTo(0f)
    }

    private fun triggerDistance(): Float =
        if (header.height > 0) header.height.toFloat() else 60 * resources.displayMetrics.density

    private fun startRefresh() {
        if (refreshing) return
        refreshing = true
        header.visibility = View.VISIBLE
        header.onRefreshing()
        animateTo(triggerDistance())
        onRefreshListener?.onRefresh()
    }

    private fun canContentScrollUp(): Boolean = content?.canScrollVertically(-1) == true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isPullEnabled || refreshing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && ev.y - downY > touchSlop && !canContentScrollUp()) {
                    dragging = true
                    lastY = ev.y
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Resistance: the content moves half as far as the finger.
                applyOffset(Math.max(0f, offset + (event.y - lastY) / 2f))
                lastY = event.y
                header.visibility = View.VISIBLE
                header.onPull(offset / triggerDistance())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (offset >= triggerDistance()) startRefresh() else finishRefresh()
            }
        }
        return true
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(offset, target).apply {
            duration = 200
            addUpdateListener { applyOffset(it.animatedValue as Float) }
            start()
        }
        if (target == 0f) postDelayed({ if (!refreshing && offset == 0f) header.visibility = View.INVISIBLE }, 220)
    }

    private fun applyOffset(value: Float) {
        offset = value
        content?.translationY = value
        header.translationY = value - (if (header.height > 0) header.height else 0)
    }
}
