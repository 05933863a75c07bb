package com.syvonix.lib.applet.page.view.webview

import android.content.Context
import com.syvonix.lib.applet.main.FinAppContext

/**
 * Keeps one page web view made ahead of time so that opening the next page does not wait for a
 * web view to be built. [obtain] hands out the prepared view (or a new one) and prepares the next;
 * [reset] drops the prepared view, e.g. when the applet's scripts change.
 */
class WebViewManager(private val context: Context) {

    private var preloaded: PageWebView? = null

    /** The prepared web view, if any. */
    fun getPreloadWebView(): PageWebView? = preloaded

    /** Makes a web view ready for the next page of [finAppContext]. */
    fun preload(finAppContext: FinAppContext) {
        if (preloaded?.finAppContext !== finAppContext) {
            preloaded?.destroy()
            preloaded = PageWebView(context, finAppContext)
        }
    }

    /** A web view for a new page: the prepared one when it belongs to [finAppContext], else a new one. */
    fun obtain(finAppContext: FinAppContext): PageWebView {
        val view = preloaded?.takeIf { it.finAppContext === finAppContext }
        if (view == null) preloaded?.destroy()
        preloaded = null
        return view ?: PageWebView(context, finAppContext)
    }

    fun reset() {
        preloaded?.destroy()
        preloaded = null
    }
}
