package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.syvonix.lib.applet.interfaces.IBridge

/**
 * The `<web-view>` component of a page: a full-size web view over the page that shows an H5
 * page. Its scripts reach native code through [bridge] (as `FinChatJSCore`); titles and
 * navigations are reported to [callback]. Hidden until [show] is called.
 */
@SuppressLint("ViewConstructor")
class HtmlWebLayout(
    private val activity: Activity,
    bridge: IBridge,
    private val callback: HtmlWebLayoutCallback
) : FrameLayout(activity) {

    interface HtmlWebLayoutCallback {
        fun onReceivedTitle(newTitle: String)

        fun onStatusBarUpdate()
    }

    private val webView = FinWebView(activity)
    private val filePicker = FinHTMLWebViewFilePicker(activity)
    private var htmlShown = false
    private var clearHistoryPending = false

    init {
        visibility = View.GONE
        webView.setJsHandler(bridge)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val scheme = request.url.scheme
                if (scheme == "http" || scheme == "https" || scheme == "file") return false
                // Other schemes (tel:, mailto:, app links) are handed to the system.
                return try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                    true
                } catch (e: Exception) {
                    true
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                callback.onStatusBarUpdate()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (clearHistoryPending && htmlShown && url != "about:blank") {
                    clearHistoryPending = false
                    view?.clearHistory()
                }
                callback.onStatusBarUpdate()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (!title.isNullOrEmpty()) callback.onReceivedTitle(title)
            }

            override fun onShowFileChooser(
                view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams
            ): Boolean = filePicker.onShowFileChooser(filePathCallback, fileChooserParams)
        }
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getWebView(): WebView = webView

    fun getUrl(): String? = webView.url

    fun getUserAgent(): String? = webView.settings.userAgentString

    fun isHtmlShown(): Boolean = htmlShown

    /** Shows the layout with [url]. */
    fun show(url: String) {
        htmlShown = true
        visibility = View.VISIBLE
        if (webView.url != url) webView.loadUrl(url)
    }

    /** Hides the layout and empties its web view. */
    fun hide() {
        htmlShown = false
        visibility = View.GONE
        webView.loadUrl("about:blank")
        clearHistoryPending = true
    }

    /** Goes back in the H5 history; false when there is nowhere to go back to. */
    fun goBack(): Boolean {
        if (htmlShown && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        webView.evaluateJavascript(script.removePrefix("javascript:"), resultCallback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        filePicker.onActivityResult(requestCode, resultCode, data)
    }

    fun destroy() {
        webView.destroy()
    }
}
