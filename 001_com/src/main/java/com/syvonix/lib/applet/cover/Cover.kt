/*
 * A cover is a view that holds its CoverParams, an optional parent cover, an adapter and a
 * FrameLayout for content; applying params, by default, hands them through updateCoverParams to
 * the adapter.
 */
package com.syvonix.lib.applet.cover

import android.view.MotionEvent
import android.widget.FrameLayout

import com.syvonix.lib.applet.page.components.coverview.model.CoverParams

internal interface Cover<T : CoverAdapter> {

    var coverParams: CoverParams

    val parentCover: Cover<out CoverAdapter>?

    val coverAdapter: T

    val contentView: FrameLayout

    fun applyCoverParams(coverParams: CoverParams) = updateCoverParams(coverParams)

    fun updateCoverParams(coverParams: CoverParams) = coverAdapter.applyCoverParams(coverParams)

    fun addCover(cover: Cover<out CoverAdapter>)

    interface CoverCallback {
        fun onCoverTap(cover: Cover<out CoverAdapter>, event: MotionEvent)
    }
}
