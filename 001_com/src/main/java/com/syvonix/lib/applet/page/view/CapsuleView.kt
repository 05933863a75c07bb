package com.syvonix.lib.applet.page.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The capsule at the right of the navigation bar: a "more" button and a "close" button in one
 * rounded [buttonContainer]. One capsule serves all pages of an applet screen; the pages set its
 * style ("light" buttons for a dark bar, "dark" buttons for a light one) and which buttons show.
 */
class CapsuleView(
    context: Context,
    onMoreClick: () -> Unit,
    onCloseClick: () -> Unit
) : FrameLayout(context) {

    /** The rounded box that holds the buttons (its rect is the applet's menu button rect). */
    val buttonContainer = LinearLayout(context)

    private val moreButton = createButton("\u00B7\u00B7\u00B7")
    private val divider = View(context)
    private val closeButton = createButton("\u2715")
    private val background = GradientDrawable()

    init {
        val density = resources.displayMetrics.density
        buttonContainer.orientation = LinearLayout.HORIZONTAL
        buttonContainer.gravity = Gravity.CENTER_VERTICAL
        background.cornerRadius = 16 * density
        background.setStroke(Math.max(1, density.toInt()), Color.argb(0x33, 0x80, 0x80, 0x80))
        buttonContainer.background = background
        val buttonWidth = (43 * density).toInt()
        val height = (32 * density).toInt()
        buttonContainer.addView(moreButton, LinearLayout.LayoutParams(buttonWidth, height))
        buttonContainer.addView(divider, LinearLayout.LayoutParams(Math.max(1, density.toInt()), (18 * density).toInt()))
        buttonContainer.addView(closeButton, LinearLayout.LayoutParams(buttonWidth, height))
        addView(buttonContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL or Gravity.END))
        moreButton.setOnClickListener { onMoreClick() }
        closeButton.setOnClickListener { onCloseClick() }
        setButtonStyle("dark")
    }

    /** "light": white buttons on a dark capsule (for dark bars); anything else: dark buttons. */
    fun setButtonStyle(style: String?) {
        val light = style == "light"
        val buttonColor = if (light) Color.WHITE else Color.BLACK
        moreButton.setTextColor(buttonColor)
        closeButton.setTextColor(buttonColor)
        divider.setBackgroundColor(if (light) Color.argb(0x66, 0xFF, 0xFF, 0xFF) else Color.argb(0x33, 0, 0, 0))
        background.setColor(if (light) Color.argb(0x40, 0, 0, 0) else Color.argb(0x99, 0xFF, 0xFF, 0xFF))
    }

    fun setButtonsVisible(moreVisible: Boolean, closeVisible: Boolean) {
        moreButton.visibility = if (moreVisible) View.VISIBLE else View.GONE
        closeButton.visibility = if (closeVisible) View.VISIBLE else View.GONE
        divider.visibility = if (moreVisible && closeVisible) View.VISIBLE else View.GONE
        buttonContainer.visibility = if (moreVisible || closeVisible) View.VISIBLE else View.GONE
    }

    private fun createButton(label: String): TextView = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
    }
}
