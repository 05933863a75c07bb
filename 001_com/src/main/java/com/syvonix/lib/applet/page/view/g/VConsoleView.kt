/*
 * A frame layout holding a draggable console button and, once created, a console web view beneath
 * it. A ViewDragHelper with VConsoleDragCallback moves the button. The tabBarOffset and
 * contentBottom values set by updateLayout bound the drag area and the button's bottom margin.
 */
package com.syvonix.lib.applet.page.view.g

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.widget.ViewDragHelper
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.util.DimensionUtils
import com.syvonix.lib.applet.page.view.webview.FinWebView

/**
 * vConsole 视图，包含调试按钮和 WebView
 */
class VConsoleView(context: Context) : FrameLayout(context) {

    /**
     * Stays null until createWebView runs.
     */
    private var webView: FinWebView? = null

    /**
     * Starts INVISIBLE; the deferred pass in updateLayout reveals it.
     */
    val vConsoleBtn = TextView(context).apply {
        visibility = View.INVISIBLE
        setBackgroundResource(R.drawable.fin_applet_btn_console)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        setTextColor(Color.WHITE)
        text = "vConsole"
    }

    internal var tabBarOffset = 0
        private set
    internal var contentBottom = 0
        private set

    /**
     * Example: contentBottom 200 with minMargin 30 gives 170; contentBottom 0 gives edgeMargin.
     */
    fun updateButtonPosition() {
        val params = vConsoleBtn.layoutParams as LayoutParams
        params.apply {
            gravity = Gravity.BOTTOM or Gravity.END
            bottomMargin = (contentBottom - minMargin).coerceAtLeast(edgeMargin)
        }
        vConsoleBtn.layoutParams = params
    }

    /**
     * Property initializers run in order, so these are set before the init block reads edgeMargin.
     */
    internal val edgeMargin = DimensionUtils.dpToPx(this, 15)
    internal val minMargin = DimensionUtils.dpToPx(this, 10.5f)

    private val dragHelper = ViewDragHelper.create(this, VConsoleDragCallback(this))

    init {
        val params = LayoutParams(
            DimensionUtils.dpToPx(this, 106),
            DimensionUtils.dpToPx(this, 48)
        ).apply {
            gravity = Gravity.END or Gravity.BOTTOM
            bottomMargin = edgeMargin
        }
        addView(vConsoleBtn, params)
    }

    /**
     * The helper starts intercepting once a drag begins on the button, so child views stop
     * receiving that gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return false
    }

    /**
     * Added at index 0 so it lies below the button; it starts GONE with a transparent background.
     */
    fun createWebView(): FinWebView = FinWebView(context).apply {
        visibility = View.GONE
        setBackgroundColor(Color.TRANSPARENT)
    }.also {
        webView = it
        addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    var vConsoleWebView: FinWebView?
        get() = webView
        set(value) {
            webView = value
        }

    /**
     * Always stores the offsets; only when the flag is set does it post a pass after layout, which
     * is skipped while height is 0. Example: height 2000, tabBarOffset 100, button 150, minMargin
     * 30 gives 1780, and any larger bottom margin is cut to 1780. A button that sits too low is
     * then re-placed from contentBottom.
     */
    fun updateLayout(tabBarOffset: Int, contentBottom: Int, updateOnGlobalLayout: Boolean) {
        this.tabBarOffset = tabBarOffset
        this.contentBottom = contentBottom
        if (updateOnGlobalLayout) {
            post {
                if (height == 0) return@post
                val layoutParams = vConsoleBtn.layoutParams as FrameLayout.LayoutParams
                val cbm = height - tabBarOffset - vConsoleBtn.height + minMargin
                if (layoutParams.bottomMargin > cbm) {
                    layoutParams.bottomMargin = cbm.coerceAtLeast(edgeMargin)
                    vConsoleBtn.layoutParams = layoutParams
                }

                if (vConsoleBtn.bottom > cbm - contentBottom) {
                    layoutParams.bottomMargin = (this@VConsoleView.contentBottom - minMargin).coerceAtLeast(edgeMargin)
                    vConsoleBtn.layoutParams = layoutParams
                }

                // Keeps the button hidden while the console web view is showing.
                if (vConsoleWebView?.visibility != View.VISIBLE) {
                    vConsoleBtn.visibility = View.VISIBLE
                }
            }
        }
    }

}
