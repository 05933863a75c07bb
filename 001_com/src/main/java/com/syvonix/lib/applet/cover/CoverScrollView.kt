/*
 * A vertical scroll container that acts as a cover and hosts child covers inside a lazily created
 * FrameLayout. Every non-null touch that reaches it is reported to the optional callback first. A
 * down followed by an up that never strays more than 10px becomes a tap, reported with a kept copy
 * of the down event. The four-argument constructor records the parent as parentCover when it is
 * itself a Cover, installs the content view and then attaches through the CoverAdapter2. Later
 * parameter changes go through that same adapter.
 */
package com.syvonix.lib.applet.cover

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import kotlin.math.abs

internal class CoverScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    val callback: TouchCallback? = null
) : ScrollView(context, attrs, defStyle), Cover<CoverAdapter2> {

    override lateinit var coverParams: CoverParams

    override var parentCover: Cover<out CoverAdapter>? = null

    override val contentView: FrameLayout
        get() = contentViewLazy.value

    private val contentViewLazy = lazy {
        FrameLayout(context)
    }

    override val coverAdapter = CoverAdapter2(context, this, this)
    /**
     * True from ACTION_DOWN until a move past 10px or a cancel, and read on ACTION_UP to decide
     * whether a tap is reported.
     */
    private var clickPending = false
    /**
     * An owned copy of the last down event, recycled before it is replaced.
     */
    private var downEvent: MotionEvent? = null

    interface TouchCallback : Cover.CoverCallback {
        fun onDispatchTouch(cover: Cover<out CoverAdapter>, event: MotionEvent)
        fun onTouchMove(cover: Cover<out CoverAdapter>, event: MotionEvent)
    }

    @Suppress("UNCHECKED_CAST")
    constructor(
        context: Context,
        parent: FrameLayout,
        coverParams: CoverParams,
        callback: TouchCallback?
    ) : this(context, callback = callback) {
        if (parent is Cover<*>) {
            parentCover = parent as? Cover<out CoverAdapter>
        }
        // A ScrollView holds a single direct child, so this FrameLayout is that child and addCover
        // puts every child cover inside it.
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        coverAdapter.attachTo(parent, coverParams)
    }

    override fun addCover(cover: Cover<out CoverAdapter>) {
        // A cover that is not a View is silently ignored.
        if (cover is View) {
            contentView.addView(cover, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            callback?.onDispatchTouch(this, ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Without a callback there is no tap tracking, only plain ScrollView handling.
        callback ?: return super.onTouchEvent(ev)
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                clickPending = true
                // A copy of the event is kept, so later reads do not depend on the
                // framework not recycling it.
                downEvent?.recycle()
                downEvent = MotionEvent.obtain(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                callback.onTouchMove(this, ev)
                val down = downEvent
                // A move with no stored down event cannot become a tap.
                if (down == null) {
                    clickPending = false
                } else {
                    // moving more than 10px from the down point cancels the click
                    if (abs(ev.x - down.x) > 10 || abs(ev.y - down.y) > 10) {
                        clickPending = false
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (clickPending) {
                    // With no stored down event, no tap is reported and the event goes straight to
                    // ScrollView handling.
                    val down = downEvent ?: return super.onTouchEvent(ev)
                    callback.onCoverTap(this, down)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                clickPending = false
            }
        }

        // Every action still reaches ScrollView, so scrolling keeps working while taps are
        // tracked.
        return super.onTouchEvent(ev)
    }

    override fun updateCoverParams(coverParams: CoverParams) {
        coverAdapter.applyCoverParams(coverParams)
    }

}
