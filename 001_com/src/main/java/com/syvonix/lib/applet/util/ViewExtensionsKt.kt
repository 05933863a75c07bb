/*
 * Extensions that measure TextView text, find a view's offset within an ancestor, and keep a
 * single pending delayed task per view. Line counting rebuilds a StaticLayout from the TextView's
 * own text settings. It uses the builder from API 23 and the older constructor below that. A
 * delayed task is remembered in a view tag so that a later post or cancel can remove it.
 */
package com.syvonix.lib.applet.util

import android.annotation.TargetApi
import android.graphics.Point
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.view.View
import android.widget.TextView

import com.syvonix.lib.applet.R

/**
 * Measures how many lines the text would take at a given outer width without touching the view's
 * own layout. Compound paddings are subtracted first, so a limit of 300 with paddings of 12 and 8
 * leaves 280 px for text. The result is capped at maxLines, so 5 laid-out lines with maxLines 3
 * gives 3.
 */
fun TextView.getTextLineCount(limitMaxWidth: Int): Int {
    val width = limitMaxWidth - this.compoundPaddingLeft - this.compoundPaddingRight
    val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        buildStaticLayout23(width)
    } else {
        createStaticLayout(width)
    }
    val allLineCount = layout.lineCount
    // maxLines is Int.MAX_VALUE or -1 when unlimited, so this returns the real line count in that case.
    if (maxLines == -1 || maxLines > allLineCount) {
        return allLineCount
    }
    return maxLines
}

/**
 * This constructor takes no line limit, so on older versions only the cap in getTextLineCount
 * bounds the count.
 */
private fun TextView.createStaticLayout(width: Int): StaticLayout {
    return StaticLayout(
        text, 0, text.length, paint,
        width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra,
        includeFontPadding, ellipsize, width
    )
}

/**
 * Copies the TextView's spacing, padding, break and hyphenation settings so the measured line
 * count matches what the view would draw. A maxLines of -1 becomes no limit.
 */
@TargetApi(Build.VERSION_CODES.M)
private fun TextView.buildStaticLayout23(width: Int): StaticLayout {
    val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
        .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
        .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
        .setIncludePad(includeFontPadding)
        .setBreakStrategy(breakStrategy)
        .setHyphenationFrequency(hyphenationFrequency)
        .setMaxLines(if (maxLines == -1) Int.MAX_VALUE else maxLines)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        builder.setJustificationMode(justificationMode)
    }

    // Ellipsizing is applied only to text with no key listener, that is, text that is not
    // editable.
    if (ellipsize != null && keyListener == null) {
        builder.setEllipsize(ellipsize).setEllipsizedWidth(width)
    }

    return builder.build()
}

/**
 * Returns the 1-based line of the selection start, or -1 when there is no selection or the view
 * has no layout yet.
 */
fun TextView.getCursorLine(): Int {
    val selectionStart = this.selectionStart
    if (selectionStart != -1) {
        val l = layout
        if (l != null) {
            return l.getLineForOffset(selectionStart) + 1
        }
    }
    return -1
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

/**
 * 获取view相对于id为rootId的祖先View的left坐标
 * @param rootId 作为参照的祖先View的id，当父View的id等于rootId时返回left，为递归的出口条件
 */
fun View.getRelativeLeftTo(rootId: Int): Int {
    // Adds up left offsets while climbing the parents, stopping when the parent has rootId or is
    // not a View. An id that is never found therefore gives the offset from the top of the
    // hierarchy. A view at left 10 inside a parent at left 20, whose own parent has rootId, gives
    // 30. Scroll positions are not subtracted.
    return if (parent is View && (parent as View).id != rootId) {
        left + (parent as View).getRelativeLeftTo(rootId)
    } else left
}

/**
 * 获取view相对于id为rootId的祖先View的top坐标
 * @param rootId 作为参照的祖先View的id，当父View的id等于rootId时返回top，为递归的出口条件
 */
fun View.getRelativeTopTo(rootId: Int): Int {
    return if (parent is View && (parent as View).id != rootId) {
        top + (parent as View).getRelativeTopTo(rootId)
    } else top
}

/**
 * 获取view相对于id为parentViewId的祖先View的top，left坐标 ，递归的出口条件由getRelativeLeftTo与getRelativeTopTo方法实现
 */
fun View.getRelativePositionTo(parentViewId: Int): Point {
    // Both coordinates use the same stopping rule, so both are measured against the same ancestor.
    return Point(getRelativeLeftTo(parentViewId), getRelativeTopTo(parentViewId))
}

/**
 * Each view keeps at most one remembered task, because a new call first cancels the one stored in
 * the tag. Rapid calls therefore run only the last callback.
 */
fun View.postDelayWithRemember(additionalDelay: Long, callback: Runnable) {
    cancelRememberedPostDelayed()

    // The tag is cleared before the callback runs, so a later cancel finds nothing stale to
    // remove.
    val newRunnable = Runnable {
        setTag(R.id.fin_applet_delay_runnable, null)
        callback.run()
    }
    setTag(R.id.fin_applet_delay_runnable, newRunnable)

    postDelayed(newRunnable, additionalDelay)
}

/**
 * 取消View延时的Runnable
 */
fun View.cancelRememberedPostDelayed() {
    (getTag(R.id.fin_applet_delay_runnable) as? Runnable)?.let {
        // The tag is dropped as well, so a second cancel does nothing.
        removeCallbacks(it)
        setTag(R.id.fin_applet_delay_runnable, null)
    }
}
