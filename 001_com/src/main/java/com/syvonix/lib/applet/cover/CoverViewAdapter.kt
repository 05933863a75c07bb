/*
 * A cover adapter that renders a cover's label in one TextView filling the cover's content view.
 * attachToContent must run before applyLabel, which casts the view's layout params to
 * FrameLayout's. applyLabel copies the label's text, wrapping, ellipsis, size, letter spacing,
 * alignment, color and weight onto the view, then calls applyLineHeight. That step turns the
 * requested line height into extra line spacing, capped so the lines fit a fixed cover height when
 * one is given.
 */
package com.syvonix.lib.applet.cover

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.util.dpToPixels
import com.syvonix.lib.applet.util.getTextLineCount
import com.syvonix.lib.applet.util.orDefault
import com.syvonix.lib.applet.util.orZero
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.utils.ColorUtil

internal class CoverViewAdapter(
    context: Context,
    iCover: Cover<CoverViewAdapter>,
    coverView: FrameLayout
) : CoverAdapter(context, iCover, coverView) {

    /**
     * Created on first use; maxLines starts at 1 until applyLabel sets the wrapping mode.
     */
    private val textView: TextView by lazy { TextView(context).apply { maxLines = 1 } }

    // Height available to each text line when the cover has a fixed size, or null if it cannot be derived.
    private fun getMaxLineHeight(): Int? {
        val position = iCover.coverParams.position ?: return null
        val w = position.width.orZero().dpToPixels(context)
        val h = position.height.orZero().dpToPixels(context)
        // A missing or zero dimension means no fixed size, so there is no cap.
        if (w < 1 || h < 1) {
            return null
        }
        val paddingVertical = textView.paddingTop + textView.paddingBottom
        // The line count is measured at the cover's width, so text that wraps gets a smaller share
        // of the height.
        val lineCount = textView.getTextLineCount(w)
        FinAppTrace.d(TAG, "getMaxLineHeight lineCount: $lineCount")
        // Example: height 100px, padding 10, 3 lines gives 90 / 3 = 30px per line, using integer
        // division. A negative result, when padding exceeds the height, gives null.
        return if (lineCount < 1) null else ((h - paddingVertical) / lineCount).takeIf { it >= 0 }
    }

    override fun attachToContent(contentView: FrameLayout) {
        // -1 is MATCH_PARENT for both dimensions, so the text fills the cover.
        contentView.addView(textView, -1, -1)
    }

    override fun applyLabel(coverParams: CoverParams) {
        textView.includeFontPadding = false
        // The label is read from iCover's params, not from the argument. With no label, only
        // includeFontPadding changes.
        val label = iCover.coverParams.label ?: return

        textView.text = label.content ?: ""
        if (label.whiteSpace == "nowrap") {
            textView.isSingleLine = true
            textView.maxLines = 1
        } else {
            textView.isSingleLine = false
            textView.maxLines = Int.MAX_VALUE
        }

        if ("ellipsis" == label.lineBreak) {
            textView.ellipsize = TextUtils.TruncateAt.END
        } else {
            textView.ellipsize = null
        }

        // The setter takes sp, while textSize reads back in pixels.
        textView.textSize = label.fontSize.orZero().toFloat()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && textView.textSize > 0) {
            // letterSpacing is in ems, so the label value is divided by the pixel size: 2 over a
            // 28px size gives about 0.071. The size check avoids dividing by zero.
            textView.letterSpacing = label.letterSpacing.orZero().toFloat() / textView.textSize
        }
        val gravity = label.textAlign.toGravity()
        textView.gravity = gravity
        (textView.layoutParams as FrameLayout.LayoutParams).gravity = gravity
        textView.setTextColor(ColorUtil.parseColor(label.color))
        textView.typeface = if (label.fontWeight == "bold") {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }
        // This runs last because it reads font metrics that depend on the size and typeface set
        // above.
        applyLineHeight(label.lineHeight)
    }

    /**
     * Null or unknown values fall back to START. "right" maps to END, which flips in right-to-left
     * layouts.
     */
    private fun String?.toGravity(): Int {
        return when (this) {
            "center" -> Gravity.CENTER
            "right" -> Gravity.END
            "left" -> Gravity.START
            else -> Gravity.START
        }
    }

    private fun applyLineHeight(lineHeight: Double?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, this stops fallback fonts with taller metrics from enlarging
            // lines past the computed height.
            textView.setFallbackLineSpacing(false)
        }

        val spacingExtra = textView.lineSpacingExtra
        val lineSpacingMultiplier = textView.lineSpacingMultiplier
        val fontHeight = textView.paint.getFontMetricsInt(null)

        var newlineHeight = lineHeight?.dpToPixels(context).orZero().toInt()
        // Without a fixed cover size, the cap defaults to the requested height, so it has no
        // effect. For example, a request of 40px with a max of 30 is cut to 30.
        val maxLineHeight = getMaxLineHeight().orDefault(newlineHeight).toInt()
        if (newlineHeight > maxLineHeight) {
            newlineHeight = maxLineHeight
        }

        FinAppTrace.d(
            TAG,
            "newlineHeight: $newlineHeight, maxLineHeight: $maxLineHeight " +
                "spacingExtra: $spacingExtra, lineSpacingMultiplier: $lineSpacingMultiplier, " +
                "fontHeight: $fontHeight"
        )

        // For example, a target of 30, a font height of 22 and a multiplier of 1 give an extra 8.
        // Only positive values are applied, so a target below the font's natural height leaves
        // spacing unchanged.
        val add = newlineHeight - (fontHeight * lineSpacingMultiplier)
        if (add > 0) {
            FinAppTrace.d(
                TAG,
                "setLineSpacing add: $add, " +
                    "lineSpacingMultiplier: $lineSpacingMultiplier"
            )
            textView.setLineSpacing(add, lineSpacingMultiplier)
        }
    }

    companion object {
        private const val TAG = "CoverViewAdapter"
    }
}
