package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.syvonix.lib.applet.R

/**
 * The default loading page: a centred spinner while loading, and a centred message when loading
 * failed. [hideTechSupport] lets a host hide the SDK's "tech support" line.
 */
open class FinAppletDefaultLoadingPage(context: Context) : IFinAppletLoadingPage(context) {

    final override val loadingLayout: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(ProgressBar(context))
        addView(TextView(context).apply {
            setText(R.string.fin_applet_loading_tip)
            setTextColor(Color.GRAY)
        })
    }

    final override val failureLayout: View = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.fin_applet_loading_failed_tip_without_message)
        visibility = View.GONE
    }

    private val techSupport = TextView(context).apply {
        setText(R.string.fin_applet_tech_support)
        setTextColor(Color.LTGRAY)
        gravity = Gravity.CENTER_HORIZONTAL
    }

    init {
        setBackgroundColor(Color.WHITE)
        addView(loadingLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(failureLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(techSupport, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        techSupport.visibility = if (hideTechSupport()) View.GONE else View.VISIBLE
    }

    open fun hideTechSupport(): Boolean = false
}
