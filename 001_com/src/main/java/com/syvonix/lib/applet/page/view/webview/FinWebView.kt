package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.webkit.WebView
import com.syvonix.lib.applet.interfaces.IBridge

/**
 * The SDK's WebView: JavaScript and DOM storage on, a native bridge object the page's JS calls
 * ([setJsHandler]), scroll reporting, and [loadJavaScript] for running script from any thread.
 */
@SuppressLint("SetJavaScriptEnabled")
open class FinWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs), SwipeListener {

    interface OnScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var scrollListener: OnScrollListener? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    /** The id pages and the service use to address this view. */
    override fun getViewId(): Int = System.identityHashCode(this)

    /** The id the JS bridge uses for this web view. */
    val viewId: Int
        @JvmName("viewIdValue") get() = getViewId()

    /** Exposes [bridge] to the page's JavaScript as `window.FinChatJSCore`. */
    @SuppressLint("JavascriptInterface")
    fun setJsHandler(bridge: IBridge) {
        removeJavascriptInterface(JS_INTERFACE_NAME)
        addJavascriptInterface(bridge, JS_INTERFACE_NAME)
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(l, t, oldl, oldt)
    }

    /** Runs [javaScript] (with or without a "javascript:" prefix) on the main thread. */
    fun loadJavaScript(javaScript: String) {
        val script = javaScript.removePrefix("javascript:")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null)
        } else {
            post { evaluateJavascript(script, null) }
        }
    }

    companion object {
        const val JS_INTERFACE_NAME = "FinChatJSCore"
    }
}
