package com.syvonix.lib.applet.modules.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.syvonix.lib.applet.R

/**
 * Shows a web page (or given HTML) full screen with a title bar; navigationStyle "custom"
 * hides the bar. Used for documents such as an applet's privacy guide.
 */
class WebViewActivity : Activity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_activity_web_view)
        webView = requireViewById(R.id.webView)
        webView.webViewClient = WebViewClient()
        requireViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        requireViewById<View>(R.id.ivBack).setOnClickListener { onBackPressed() }
        if (intent.getStringExtra(EXTRA_NAVIGATION_STYLE) == "custom") {
            requireViewById<View>(R.id.titleBar).visibility = View.GONE
        }
        val data = intent.getStringExtra(EXTRA_DATA)
        val url = intent.getStringExtra(EXTRA_URL)
        if (data != null) {
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
        } else if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_NAVIGATION_STYLE = "navigationStyle"
        private const val EXTRA_DATA = "data"

        /** Opens [url], or the HTML in [data] when given. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, url: String?, title: String?, navigationStyle: String?, data: String? = null) {
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_NAVIGATION_STYLE, navigationStyle)
                .putExtra(EXTRA_DATA, data)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
