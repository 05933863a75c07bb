/*
 * A touchable frame layout that acts as a cover: it is its own content view, hands its params to a
 * CoverViewAdapter, and nests child covers inside itself. The secondary constructor records a
 * Cover parent as parentCover and then has the adapter attach this view to the parent with the
 * given params. When a callback is supplied, the view consumes touch events and turns a press
 * without much movement into onCoverTap; without one, touches go to FrameLayout's own handling.
 */
package com.syvonix.lib.applet.cover

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import kotlin.math.abs

internal class CoverLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val callback: Cover.CoverCallback? = null,
) : FrameLayout(context, attrs, defStyleAttr), Cover<CoverViewAdapter> {

    private var tracking = false
    private var downEvent: MotionEvent? = null

    /**
     * The adapter receives this view both as the Cover and as the FrameLayout it fills with
     * content.
     */
    override val coverAdapter: CoverViewAdapter = CoverViewAdapter(context, this, this)
    override val contentView: FrameLayout
        get() = this

    override lateinit var coverParams: CoverParams
    override var parentCover: Cover<*>? = null

    constructor(
        context: Context,
        parent: FrameLayout,
        coverParams: CoverParams,
        callback: Cover.CoverCallback?
    ) : this(context, null, 0, callback) {
        // A plain FrameLayout parent leaves parentCover null.
        if (parent is Cover<*>) {
            parentCover = parent
        }
        // This runs after the primary constructor, so coverAdapter already exists here.
        coverAdapter.attachTo(parent, coverParams)
    }

    override fun addCover(cover: Cover<*>) {
        // Covers that are not Views are silently skipped.
        if (cover is View) {
            addView(cover, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
    }

    override fun applyCoverParams(coverParams: CoverParams) {
        coverAdapter.updateCoverParams(coverParams)
    }

    // A tap is reported on ACTION_UP unless the pointer moved more than 10px from where it went down.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (callback != null) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    tracking = true
                    // A copy is kept because the framework may reuse the passed event after
                    // dispatch; this copy is what onCoverTap later receives.
                    downEvent = MotionEvent.obtain(event!!)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (downEvent == null) {
                        tracking = false
                    } else if (abs(event!!.x - downEvent!!.x) > 10 || abs(event.y - downEvent!!.y) > 10) {
                        tracking = false
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (tracking && downEvent != null) {
                        // The down event, not the up event, is passed, so the callback sees where
                        // the touch started.
                        callback.onCoverTap(this, downEvent!!)
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    tracking = false
                }
            }
            // Returning true for every action, including DOWN, keeps the rest of the gesture
            // coming to this view.
            return true
        } else {
            return super.onTouchEvent(event)
        }
    }
}
