package com.syvonix.lib.applet.cover

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.util.DimensionUtils
import com.syvonix.lib.applet.utils.ColorUtil

/**
 * Puts a cover view into its parent and applies the page's parameters to it: frame (dp to px),
 * background, border, corner radius, opacity, rotation, scale, padding and visibility. Subclasses
 * add their own content (text, image) through [attachToContent] and [applyLabel].
 */
internal abstract class CoverAdapter(
    protected val context: Context,
    protected val iCover: Cover<out CoverAdapter>,
    protected val coverView: FrameLayout
) {

    /** Attaches the cover to [parent] (the page's cover layer or another cover) and lays it out. */
    fun attachTo(parent: FrameLayout, coverParams: CoverParams) {
        iCover.coverParams = coverParams
        coverView.tag = coverParams.viewId
        attachToContent(iCover.contentView)
        if (parent is Cover<*>) {
            parent.addCover(iCover)
        } else {
            parent.addView(coverView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        applyCoverParams(coverParams)
    }

    /** Adds the views that show the cover's content to [contentView]. */
    open fun attachToContent(contentView: FrameLayout) {
    }

    /** Shows the label (text) of the parameters. */
    open fun applyLabel(coverParams: CoverParams) {
    }

    fun updateCoverParams(coverParams: CoverParams) {
        applyCoverParams(coverParams)
    }

    open fun applyCoverParams(coverParams: CoverParams) {
        iCover.coverParams = coverParams
        coverView.tag = coverParams.viewId
        applyPosition(coverParams)
        applyStyle(coverParams)
        applyLabel(coverParams)
        coverView.visibility = if (coverParams.hide == true) View.GONE else View.VISIBLE
    }

    private fun px(dp: Number?): Int = DimensionUtils.dp2px(context, dp)

    private fun applyPosition(coverParams: CoverParams) {
        val position = coverParams.position ?: return
        val layoutParams = (coverView.layoutParams as? FrameLayout.LayoutParams)
            ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A size of 0 leaves the cover as large as its content.
        layoutParams.width = if (position.width > 0) px(position.width) else ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = if (position.height > 0) px(position.height) else ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.leftMargin = px(position.left)
        layoutParams.topMargin = px(position.top)
        coverView.layoutParams = layoutParams
    }

    private fun applyStyle(coverParams: CoverParams) {
        val style = coverParams.style ?: return
        val background = GradientDrawable()
        background.setColor(if (style.bgColor.isNullOrEmpty()) 0 else ColorUtil.parseColor(style.bgColor))
        style.borderRadius?.let { background.cornerRadius = px(it).toFloat() }
        val borderWidth = style.borderWidth ?: 0f
        if (borderWidth > 0f) {
            background.setStroke(px(borderWidth), ColorUtil.parseColor(style.borderColor))
        }
        coverView.background = background
        // Content is clipped to the rounded corners.
        coverView.clipToOutline = (style.borderRadius ?: 0f) > 0f
        coverView.alpha = style.opacity ?: 1f
        coverView.rotation = style.rotate ?: 0f
        coverView.scaleX = style.scaleX ?: 1f
        coverView.scaleY = style.scaleY ?: 1f
        val padding = style.padding
        if (padding != null && padding.size == 4) {
            coverView.setPadding(px(padding[3]), px(padding[0]), px(padding[1]), px(padding[2]))
        }
    }
}
