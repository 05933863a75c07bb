/*
 * Places a confirm bar at the bottom of a given FrameLayout and offers it to the editor as its
 * keyboard host. The bar is created and attached once, during construction. Its callback asks the
 * PageCore for the tab bar height and closes the text editor when the bar reports completion.
 * setOffset shows the container and lifts the bar by the given amount. dismiss hides the container
 * and resets the bar, so offset reads zero until setOffset runs again.
 */
package com.syvonix.lib.applet.editor

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.util.dp2pixels as dp2px
import com.syvonix.lib.applet.page.PageCore

class ConfirmBarHolder(
    pageCore: PageCore,
    private val textAreaConfirmBarLayout: FrameLayout
) : EditorHost {

    private val context by lazy { textAreaConfirmBarLayout.context }
    private val textAreaConfirmBar by lazy { TextAreaConfirmBar(context) }

    init {
        val confirmBarCallback = ConfirmBarCallbackImpl(pageCore)
        textAreaConfirmBar.callback = confirmBarCallback
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
        }
        textAreaConfirmBarLayout.addView(textAreaConfirmBar, params)
    }

    override val keyboard: TextAreaConfirmBar
        get() = textAreaConfirmBar

    private class ConfirmBarCallbackImpl(private val pageCore: PageCore) : TextAreaConfirmBar.ConfirmBarCallback {
        override fun getOffsetHeight(): Int {
            val pageOffsetHeight = pageCore.page.let { page ->
                // 如果顶部是 tab 导航栏，则键盘不会盖住 page 的底部，此时不需要累加 keyboard 的高度
                val tabBarHeightInPhysicalPixel = page.realTabBarHeight
                // Only a bottom tab bar counts: a 150px tab bar at the bottom gives 150, and one
                // at the top gives 0.
                if (tabBarHeightInPhysicalPixel > 0 && !page.appConfig.isTopTabBar)
                    tabBarHeightInPhysicalPixel
                else
                    0
            }
            return pageOffsetHeight
        }

        override fun onComplete() {
            pageCore.closeTextEditor()
        }
    }

    override val offset: Int
        get() = if (textAreaConfirmBarLayout.visibility == View.VISIBLE) keyboard.height else 0

    override val maxOffset: Int
        get() {
            val offset = offset
            // While the container is hidden, or before the bar has been measured, offset is 0, so
            // a fixed 49dp height is reported instead.
            return if (offset <= 0) 49.dp2px(context) else offset
        }

    override fun setOffset(value: Int) {
        textAreaConfirmBarLayout.visibility = View.VISIBLE
        keyboard.applyBottomOffset(value)
    }

    override fun dismiss() {
        textAreaConfirmBarLayout.visibility = View.GONE
        keyboard.reset()
    }

}
