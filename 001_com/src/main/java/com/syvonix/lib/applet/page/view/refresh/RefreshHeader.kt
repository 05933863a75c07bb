package com.syvonix.lib.applet.page.view.refresh

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The default pull-down header of a page: a [LoadingIndicator] and a hint text. The page styles
 * both (backgroundTextStyle) through [getTextView] and [getChrysanthemumView].
 */
class RefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), RefreshHeaderView {

    private val indicator = LoadingIndicator(context)
    private val textView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val density = resources.displayMetrics.density
        val size = (20 * density).toInt()
        addView(indicator, LayoutParams(size, size))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setTextColor(Color.GRAY)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = (8 * density).toInt()
        })
        val padding = (12 * density).toInt()
        setPadding(0, padding, 0, padding)
    }

    fun getTextView(): TextView = textView

    fun getChrysanthemumView(): LoadingIndicator = indicator

    override fun onPull(percent: Float) {
        indicator.rotation = 360f * Math.min(percent, 1f)
    }

    override fun onRefreshing() {
        indicator.rotation = 0f
        indicator.start()
    }

    override fun onReset() {
        indicator.stop()
        indicator.rotation = 0f
    }
}
