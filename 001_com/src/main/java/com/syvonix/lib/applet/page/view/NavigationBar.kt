package com.syvonix.lib.applet.page.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.view.refresh.LoadingIndicator

/**
 * The title bar of a page: a back button (or a home button on a page that is not the applet's
 * first), the title with a loading indicator, and the shared [CapsuleView] at the right.
 * The navigation style ("default", "custom", "customV2", "hide") is kept for the page to read.
 */
class NavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val barHeight = resources.getDimensionPixelSize(R.dimen.fin_applet_navigation_bar_height)
    private val bar = FrameLayout(context)
    private val leftLayout = LinearLayout(context)
    private val backButton = createButton("\u2039", 28f)
    private val homeButton = createButton("\u2302", 20f)
    private val titleLayout = LinearLayout(context)
    private val loadingIndicator = LoadingIndicator(context)
    private val titleView = TextView(context)
    private val capsuleHolder = FrameLayout(context)
    private var navigationStyle: String? = null
    private var adaptToCapsule = false
    private var titleTextColor = Color.BLACK

    init {
        val density = resources.displayMetrics.density
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, barHeight))

        leftLayout.orientation = LinearLayout.HORIZONTAL
        leftLayout.gravity = Gravity.CENTER_VERTICAL
        val buttonSize = (40 * density).toInt()
        leftLayout.addView(backButton, LinearLayout.LayoutParams(buttonSize, LinearLayout.LayoutParams.MATCH_PARENT))
        leftLayout.addView(homeButton, LinearLayout.LayoutParams(buttonSize, LinearLayout.LayoutParams.MATCH_PARENT))
        bar.addView(leftLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        backButton.visibility = View.GONE
        homeButton.visibility = View.GONE
        backButton.setOnClickListener { (context as? Activity)?.onBackPressed() }
        homeButton.setOnClickListener {
            val activity = context as? FinAppHomeActivity ?: return@setOnClickListener
            val container = activity.finAppletContainer
            container.getCurrentPageView()?.reLaunch(container.appConfig.rootPath)
        }

        titleLayout.orientation = LinearLayout.HORIZONTAL
        titleLayout.gravity = Gravity.CENTER
        val indicatorSize = (16 * density).toInt()
        titleLayout.addView(loadingIndicator, LinearLayout.LayoutParams(indicatorSize, indicatorSize).apply {
            rightMargin = (6 * density).toInt()
        })
        loadingIndicator.visibility = View.GONE
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleLayout.addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        val titleMargin = (96 * density).toInt()
        bar.addView(titleLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER).apply {
            leftMargin = titleMargin
            rightMargin = titleMargin
        })

        bar.addView(capsuleHolder, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL).apply {
            rightMargin = (8 * density).toInt()
        })
        setTitleTextColor(Color.BLACK)
        setLeftBtnColor(Color.BLACK)
    }

    private fun createButton(label: String, sizeSp: Float): TextView = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
    }

    /** Whether the capsule sits in this bar even when the bar is custom (hidden) — then it floats over the page. */
    fun setAdaptToCapsule(adapt: Boolean) {
        adaptToCapsule = adapt
    }

    /** Puts the screen's shared capsule into this bar (taking it from the page that showed it before). */
    fun setCapsuleView(capsuleView: CapsuleView, params: ViewGroup.LayoutParams?) {
        val parent = capsuleView.parent as? ViewGroup
        if (parent === capsuleHolder) return
        parent?.removeView(capsuleView)
        capsuleHolder.addView(
            capsuleView,
            params ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL)
        )
    }

    fun getNavigationStyle(): String? = navigationStyle

    fun setNavigationStyle(style: String) {
        navigationStyle = style
        val custom = style == "custom" || style == "customV2"
        // A custom bar leaves only the capsule (when the bar adapts to it) over the page.
        leftLayout.visibility = if (custom) View.GONE else View.VISIBLE
        titleLayout.visibility = if (custom) View.GONE else View.VISIBLE
        capsuleHolder.visibility = if (custom && !adaptToCapsule) View.GONE else View.VISIBLE
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTitleTextColor(color: Int) {
        titleTextColor = color
        titleView.setTextColor(color)
    }

    fun setLeftBtnColor(color: Int) {
        backButton.setTextColor(color)
        homeButton.setTextColor(color)
    }

    fun showBackButton(context: Context, color: Int, animated: Boolean) {
        if (!backButton.isEnabled) return // a page whose way back is disabled (hideBackButton(true))
        setLeftBtnColor(color)
        homeButton.visibility = View.GONE
        backButton.visibility = View.VISIBLE
        if (animated) {
            backButton.alpha = 0f
            backButton.animate().alpha(1f).setDuration(200).start()
        }
    }

    /** Hides the back button; [disabled] also stops it from showing as the page's way back. */
    fun hideBackButton(disabled: Boolean) {
        backButton.visibility = View.GONE
        backButton.isEnabled = !disabled
    }

    fun showHomeButton(context: Context, color: Int) {
        if (backButton.visibility == View.VISIBLE) return
        homeButton.setTextColor(color)
        homeButton.visibility = View.VISIBLE
    }

    fun hideHomeButton() {
        homeButton.visibility = View.GONE
    }

    fun showLoading() {
        loadingIndicator.setColors(titleTextColor, Color.argb(0x40, Color.red(titleTextColor), Color.green(titleTextColor), Color.blue(titleTextColor)))
        loadingIndicator.visibility = View.VISIBLE
        loadingIndicator.start()
    }

    fun hideLoading() {
        loadingIndicator.stop()
        loadingIndicator.visibility = View.GONE
    }
}
