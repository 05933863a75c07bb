/*
 * One accessory bar that keeps the params it was built from, tags itself with their id, and sizes
 * its height from params.style when attached and whenever a changed style arrives. The manager
 * places it with setBottomMargin and hides it with hide, and it consumes every touch it receives.
 */
package com.syvonix.lib.applet.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.model.KeyboardAccessoryParams
import com.syvonix.lib.applet.model.KeyboardAccessoryStyle
import com.syvonix.lib.applet.util.DimensionUtils
import com.syvonix.lib.applet.util.NumberUtils
import com.syvonix.lib.applet.page.view.webview.IWebViewController

class KeyboardAccessoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), IWebViewController {

    /**
     * Set only by the params constructor; onAttachedToWindow reads it, so it must be set before
     * attachment.
     */
    lateinit var params: KeyboardAccessoryParams

    constructor(context: Context, params: KeyboardAccessoryParams) : this(context) {
        this.params = params
        tag = params.id
    }

    override fun setBottomMargin(bottomMargin: Int) {
        visibility = View.VISIBLE
        (layoutParams as LayoutParams).bottomMargin = bottomMargin
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyStyle(params.style)
    }

    override fun hide() {
        visibility = View.GONE
    }

    fun updateParams(keyboardAccessoryParams: KeyboardAccessoryParams) {
        FinAppTrace.d("KeyboardAccessory",
            "update\r\nkeyboardAccessoryParams : $keyboardAccessoryParams\r\n" +
                    "params: $keyboardAccessoryParams")
        val currentStyle = params.style
        val newStyle = keyboardAccessoryParams.style
        // The update is skipped when the params are equal, the new style is null, or the style is
        // unchanged; in those cases params are not replaced, so changes to other fields are
        // dropped.
        if (keyboardAccessoryParams == params
            || newStyle == null
            || newStyle == currentStyle
        ) {
            return
        }
        params = keyboardAccessoryParams
        applyStyle(newStyle)
    }

    private fun applyStyle(style: KeyboardAccessoryStyle?) {
        val layoutParams = layoutParams as LayoutParams
        layoutParams.width = LayoutParams.MATCH_PARENT
        // A null style or height gives 0, and the dp value is capped at 200 before conversion;
        // e.g. 250 becomes 200 dp.
        layoutParams.height =
            DimensionUtils.dpToPx(context, NumberUtils.orZero(style?.height).toFloat().coerceAtMost(200f))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // 消费所有触摸事件
        return true
    }

}
