/*
 * Draws a bottom bar with a completion button for multi-line text editing and keeps it positioned
 * above the soft keyboard. The owner sets callback, which supplies an extra height to subtract
 * from the offset and is told when the button is tapped. Each call to applyBottomOffset also picks
 * the light or dark background again.
 */
package com.syvonix.lib.applet.editor

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.holder.AppContextHolder
import com.syvonix.lib.applet.page.components.keyboard.ConfirmBarLayout
import com.syvonix.lib.applet.utils.KeyboardUtils
import com.syvonix.lib.applet.utils.ThemeUtils

class TextAreaConfirmBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ConfirmBarLayout {

    private val flRoot: android.view.View by lazy { requireViewById<android.view.View>(R.id.flRoot) }
    private val tvComplete: android.view.View by lazy { requireViewById<android.view.View>(R.id.tvComplete) }

    init {
        LayoutInflater.from(context).inflate(R.layout.fin_applet_text_area_confirm_bar, this)
        // A tap notifies the callback, if one is set, and then hides the soft keyboard.
        tvComplete.setOnClickListener {
            callback?.onComplete()
            KeyboardUtils.hideKeyboard(context)
        }
    }

    override fun reset() {
    }

    override fun applyBottomOffset(bottomOffset: Int) {
        val config = AppContextHolder.getConfig()
        val isDarkMode = TextUtils.equals(ThemeUtils.getThemeMode(context), "dark")
        val autoAdaptDarkMode = config.uiConfig?.isAutoAdaptDarkMode ?: false
        if (autoAdaptDarkMode && isDarkMode) {
            flRoot.setBackgroundResource(R.drawable.fin_applet_selector_text_area_confirm_bar_dark)
        } else {
            flRoot.setBackgroundResource(R.drawable.fin_applet_selector_text_area_confirm_bar_light)
        }
        // The margin is the offset minus the callback's height, e.g. 800px with a 150px bottom tab
        // bar gives 650px. The cast needs the bar to sit inside a FrameLayout.
        val offsetHeight = callback?.getOffsetHeight() ?: 0
        (layoutParams as LayoutParams).bottomMargin = bottomOffset - offsetHeight
        requestLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the callback releases the page reference. Later taps then notify no one, and
        // offsets use 0 as the extra height.
        callback = null
    }

    interface ConfirmBarCallback {
        fun getOffsetHeight(): Int
        fun onComplete()
    }

    var callback: ConfirmBarCallback? = null
}
