package com.syvonix.lib.applet.jsengine.view

import android.annotation.SuppressLint
import android.content.Context
import com.syvonix.lib.applet.page.view.webview.FinWebView

/**
 * The hidden web view that runs the applet's JS service. It never shows content, so it takes no
 * focus and draws nothing of its own.
 */
@SuppressLint("ViewConstructor")
class ServiceWebView(context: Context) : FinWebView(context) {

    init {
        isFocusable = false
        isFocusableInTouchMode = false
        settings.allowFileAccess = true
        setWillNotDraw(true)
    }
}
