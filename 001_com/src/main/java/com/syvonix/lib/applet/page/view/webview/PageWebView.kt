package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.os.Looper
import android.webkit.ValueCallback
import com.syvonix.lib.applet.main.FinAppContext

/**
 * The web view that renders one applet page. Its page scripts talk to native code through the
 * bridge set with [setJsHandler]; the bridge marks the page's readiness ("DOMContentLoaded" and
 * "viewReady") here.
 */
@SuppressLint("ViewConstructor")
class PageWebView(
    context: android.content.Context,
    @JvmField val finAppContext: FinAppContext
) : FinWebView(context) {

    private var domContentLoaded = false
    private var viewReady = false

    init {
        // Pages are files of the unpacked applet package.
        settings.allowFileAccess = true
    }

    fun setDomContentLoaded(loaded: Boolean) {
        domContentLoaded = loaded
    }

    fun isDomContentLoaded(): Boolean = domContentLoaded

    fun setViewReady(ready: Boolean) {
        viewReady = ready
    }

    /** The page has rendered (its DOM is loaded or its view reported ready). */
    fun isReady(): Boolean = domContentLoaded || viewReady

    /** Starts a new page: the readiness flags are cleared. */
    fun resetState() {
        domContentLoaded = false
        viewReady = false
    }

    /** Runs [javaScript] (with or without a "javascript:" prefix) on the main thread; [callback] gets its result. */
    fun loadJavaScript(javaScript: String, callback: ValueCallback<String>?) {
        val script = javaScript.removePrefix("javascript:")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, callback)
        } else {
            post { evaluateJavascript(script, callback) }
        }
    }
}
