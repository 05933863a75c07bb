/*
 * Keeps the console button inside its parent VConsoleView while ViewDragHelper drags it, using the
 * margins and offsets that the view holds. After each move it writes the new position into the
 * button's layout params, so a later layout keeps the button where it was dropped.
 */
package com.syvonix.lib.applet.page.view.g

import android.support.v4.widget.ViewDragHelper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * vConsole 按钮拖动状态回调
 */
class VConsoleDragCallback internal constructor(private val consoleView: VConsoleView) : ViewDragHelper.Callback() {
    /**
     * Horizontal range example: parent 1080, button 300, minMargin 30 gives a left edge between
     * -30 and 810.
     */
    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
        //限制在可视区域内
        left.coerceAtMost(
            consoleView.width - child.width + consoleView.minMargin
        ).coerceAtLeast(
            -consoleView.minMargin
        )

    /**
     * The bottom limit leaves room for the bottom content (contentBottom minus minMargin, at least
     * edgeMargin), and the top limit moves down by tabBarOffset.
     */
    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
        //限制在可视区域内
        top.coerceAtMost(
            consoleView.height - child.height - (consoleView.contentBottom - consoleView.minMargin).coerceAtLeast(consoleView.edgeMargin)
        ).coerceAtLeast(
            -consoleView.minMargin + consoleView.tabBarOffset
        )

    //只允许拖动 vConsole 按钮
    override fun tryCaptureView(child: View, pointerId: Int): Boolean =
        child == consoleView.vConsoleBtn

    /**
     * A non-zero range lets the helper capture the clickable button once a drag passes the touch
     * slop on either axis.
     */
    override fun getViewHorizontalDragRange(child: View): Int = 1
    override fun getViewVerticalDragRange(child: View): Int = 1

    override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        if (changedView == consoleView.vConsoleBtn) {
            val layoutParams = consoleView.vConsoleBtn.layoutParams as FrameLayout.LayoutParams
            layoutParams.apply {
                gravity = Gravity.BOTTOM
                leftMargin = consoleView.vConsoleBtn.left
                // The bottom margin is the distance from the parent's bottom to the button's
                // bottom, so bottom gravity keeps the dropped position.
                bottomMargin = consoleView.height - consoleView.vConsoleBtn.bottom
            }
        }
    }
}
