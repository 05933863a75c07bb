package com.syvonix.lib.applet.page.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.model.TabItemInfo

/**
 * One tab of the [TabBarView]: icon (from the applet package, the selected icon while selected),
 * label in the normal or selected colour, and a badge in the icon's top right corner.
 */
class TabItemView(
    context: Context,
    private val appConfig: AppConfig,
    val info: TabItemInfo,
    private val textColor: Int,
    private val selectedTextColor: Int
) : LinearLayout(context) {

    private val iconView = ImageView(context)
    private val textView = TextView(context)
    private val badgeView = TextView(context)
    private var selectedState = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val density = resources.displayMetrics.density
        val pad = (4 * density).toInt()
        setPadding(0, pad, 0, pad)
        val iconSize = (24 * density).toInt()
        val iconFrame = FrameLayout(context)
        iconFrame.addView(iconView, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER))
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        badgeView.gravity = Gravity.CENTER
        badgeView.minWidth = (8 * density).toInt()
        badgeView.minHeight = (8 * density).toInt()
        badgeView.visibility = View.GONE
        iconFrame.addView(badgeView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        addView(iconFrame, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.text = info.text
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        updateState()
    }

    fun getPagePath(): String? = info.pagePath

    fun isItemSelected(): Boolean = selectedState

    fun setItemSelected(selected: Boolean) {
        selectedState = selected
        updateState()
    }

    fun setText(text: String?) {
        info.text = text
        textView.text = text
    }

    /** Shows [count] as the badge text (an empty count shows a dot); null hides the badge. */
    fun setBadge(count: String?, backgroundColor: Int, color: Int) {
        if (count == null) {
            badgeView.visibility = View.GONE
            return
        }
        badgeView.text = count
        badgeView.setTextColor(color)
        val padding = if (count.isEmpty()) 0 else (4 * resources.displayMetrics.density).toInt()
        badgeView.setPadding(padding, 0, padding, 0)
        badgeView.background = GradientDrawable().apply {
            setColor(backgroundColor)
            cornerRadius = 8 * resources.displayMetrics.density
        }
        badgeView.visibility = View.VISIBLE
    }

    private fun updateState() {
        textView.setTextColor(if (selectedState) selectedTextColor else textColor)
        val path = if (selectedState && !info.selectedIconPath.isNullOrEmpty()) info.selectedIconPath else info.iconPath
        val file = if (path.isNullOrEmpty()) null else appConfig.getLocalFileAbsolutePath(context, path)
        val bitmap = file?.let { BitmapFactory.decodeFile(it) }
        iconView.setImageBitmap(bitmap)
        iconView.visibility = if (bitmap == null) View.GONE else View.VISIBLE
    }

    companion object {
        fun parseColor(value: String?, default: Int): Int = try {
            if (value.isNullOrEmpty()) default else Color.parseColor(value)
        } catch (e: IllegalArgumentException) {
            default
        }
    }
}
