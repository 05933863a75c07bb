/*
 * A container that consumes every touch it receives and dismisses the soft keyboard once a touch
 * drifts more than 10 px vertically from where it went down.
 */
package com.syvonix.lib.applet.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.syvonix.lib.applet.utils.KeyboardUtils
import kotlin.math.abs

class KeyboardAccessoryLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set on ACTION_DOWN; it stays null until the first down, so moves before any down are
     * ignored.
     */
    private var touchStartY: Float? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartY = event.y
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 竖向滑动超过10px时隐藏软键盘
                touchStartY?.let {
                    // The absolute difference counts up and down drags alike; e.g. down at 100,
                    // now at 111 gives 11 > 10, so the keyboard is hidden.
                    val dist = abs(event.y - it) > 10f
                    if (dist) KeyboardUtils.hideKeyboard(context)
                }
            }
        }
        // 消费所有触摸事件
        return true
    }

}
