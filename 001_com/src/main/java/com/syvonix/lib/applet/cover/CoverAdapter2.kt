package com.syvonix.lib.applet.cover

import android.content.Context
import android.widget.FrameLayout
import android.widget.ScrollView
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.util.DimensionUtils

/**
 * Adapter of a scrolling cover: its children live in the scroll view's content frame (added by the
 * scroll view itself), and scrollTop moves the content.
 */
internal class CoverAdapter2(
    context: Context,
    iCover: Cover<CoverAdapter2>,
    coverView: FrameLayout
) : CoverAdapter(context, iCover, coverView) {

    override fun applyCoverParams(coverParams: CoverParams) {
        super.applyCoverParams(coverParams)
        val scrollTop = coverParams.scrollTop ?: return
        val scrollView = coverView as? ScrollView ?: return
        // Posted so the content has its size before scrolling.
        scrollView.post { scrollView.scrollTo(0, DimensionUtils.dp2px(context, scrollTop)) }
    }
}
