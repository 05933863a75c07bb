/*
 * Embeds a FinWebView and a progress bar in a FrameLayout and wires its own page client, chrome
 * client and JS bridge handler to them. Pages call native code through the bridge's webInvoke.
 * "initPage" is answered at once with this view's id, and other events go as Event objects to an
 * ApisManager built from the hosting Activity. Answers travel back through webCallback into
 * FinChatJSBridge.webInvokeCallbackHandler, while callJS pushes native events into the page. The
 * host forwards lifecycle calls and activity results, and loadUrl records the page host that
 * decides camera and microphone grants.
 */
package com.syvonix.mop.plugins.modules.webview

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.page.view.webview.FinHTMLWebViewFilePicker
import com.syvonix.lib.applet.page.view.webview.FinWebView
import com.syvonix.mop.plugins.R

@Keep
class FinAppletWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val routerUrlScheme: String
        get() = "finapplet"

    /**
     * Both views are assigned in init from the inflated layout, before initWebView attaches
     * clients to the web view.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var webView: FinWebView
    /**
     * Stays null until initFilePicker runs; until then file chooser requests return false and
     * activity results skip it.
     */
    private var filePicker: FinHTMLWebViewFilePicker? = null
    /**
     * Only loadUrl writes this, so links followed inside the page leave it unchanged.
     */
    private var pageHost: String? = null // the host of the page the app loads

    private lateinit var webViewClient: WebViewClientImpl
    private lateinit var webChromeClient: WebChromeClientImpl

    /**
     * The page receives this hash as the answer to "initPage" and as the last argument of every
     * callJS message.
     */
    val webViewId
        get() = webView.hashCode()

    private var onWebViewScrollListener: OnWebViewScrollListener? = null
    private var webviewClientCallback: WebviewClientCallback? = null
    private var webChromeClientCallback: WebChromeClientCallback? = null

    /**
     * Inflation must come before findViewById, and apisManager is assigned before the bridge
     * handler is installed, so no bridge call can arrive before it is set.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fin_applet_web_view, this)
        progressBar = findViewById(R.id.progressBar)
        webView = findViewById(R.id.finWebView)
        initApisManager()
        initWebView()
    }

    private fun canWebViewGoBack(): Boolean {
        val historyList = webView.copyBackForwardList()
        val index = historyList.currentIndex
        if (index == 0) {
            return false
        }

        if (index == 1) {
            val url = historyList.getItemAtIndex(0) ?: return false
            return webView.canGoBack() && URLUtil.isNetworkUrl(url.url)
        }

        return webView.canGoBack()
    }

    private fun initApisManager() {
        // The `as` cast throws ClassCastException when the view is inflated with a non-Activity
        // context.
        val host = context as Activity
        apisManager = ApisManager(host)
    }

    /**
     * This is declared below init but has no initializer, so the assignment made during init is
     * not overwritten.
     */
    private lateinit var apisManager: ApisManager

    /**
     * Both receivers get every result, and each one is left to match its own request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        apisManager.onActivityResult(requestCode, resultCode, data)
        filePicker?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * These lifecycle methods only forward to ApisManager; the host calls them from its matching
     * Activity callbacks.
     */
    fun onCreate() {
        apisManager.onCreate()
    }

    fun onDestroy() {
        apisManager.onDestroy()
    }

    fun onNewIntent(intent: Intent?) {
        apisManager.onNewIntent(intent)
    }

    fun onPause() {
        apisManager.onPause()
    }

    fun onResume() {
        apisManager.onResume()
    }

    /**
     * 处理webView 返回事件
     */
    fun webViewGoBack(): Boolean {
        // A false result lets the host fall back to its own back handling, for example finishing
        // the screen.
        var goBackHandled = false
        if (canWebViewGoBack()) {
            webView.goBack()
            goBackHandled = true
        }
        return goBackHandled
    }

    private fun initWebView() {
        webViewClient = WebViewClientImpl()
        webChromeClient = WebChromeClientImpl()
        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(webChromeClient)
        // Only webInvoke and webCallback act; the other bridge entries just log their arguments.
        webView.setJsHandler(object : IBridge {
            override fun callback(callbackId: String?, result: String?) {
                val javaScript = String.format("callback, callbackId=%s, result=%s", callbackId, result)
                FinAppTrace.d(TAG, javaScript)
            }

            override fun invoke(eventId: String?, params: String?, callbackId: String?) {
                val javaScript = String.format("invoke, event=%s, params=%s, callbackId=%s", eventId, params, callbackId)
                FinAppTrace.d(TAG, javaScript)
            }

            override fun publish(event: String?, params: String?, viewIds: String?) {
                val javaScript = String.format("publish, event=%s, params=%s, viewIds=%s", event, params, viewIds)
                FinAppTrace.d(TAG, javaScript)
            }

            override fun webCallback(callbackId: String?, result: String?) {
                // Both values are inserted without quotes, so they must already be JS literals,
                // e.g. callbackId 3 and result {"ok":true}.
                val javaScript = String.format("javascript:FinChatJSBridge.webInvokeCallbackHandler(%s,%s)", callbackId, result)
                loadJavaScript(javaScript)
            }

            override fun webInvoke(eventId: String?, params: String?, callbackId: String?) {
                val javaScript = String.format("webInvoke, event=%s, params=%s, callbackId=%s", eventId, params, callbackId)
                FinAppTrace.d(TAG, javaScript)
                // "initPage" never reaches ApisManager; the page gets the view id as its callback
                // result.
                if ("initPage" == eventId) {
                    val body = String.format("javascript:FinChatJSBridge.webInvokeCallbackHandler(%s,%s)", callbackId, webViewId)
                    loadJavaScript(body)
                } else {
                    val event = Event(eventId, params, callbackId)
                    // The anonymous bridge itself is handed over, and its webCallback is the route
                    // back into the page.
                    apisManager.handleEvent(event, this)
                }

            }

            override fun webPublish(event: String?, params: String?, viewIds: String?) {
                val javaScript = String.format("webPublish, event=%s, params=%s, viewIds=%s", event, params, viewIds)
                FinAppTrace.d(TAG, javaScript)
            }

            // The synchronous form always returns an empty string.
            override fun invoke(event: String?, params: String?): String {
                val javaScript = String.format("invoke, event=%s, params=%s", event, params)
                FinAppTrace.d(TAG, javaScript)
                return ""
            }

        })
        // Scroll changes are forwarded only once setOnWebViewScrollListener has supplied a
        // listener; before that they are dropped.
        webView.setOnScrollListener(object : FinWebView.OnScrollListener {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                onWebViewScrollListener?.onScrollChanged(l, t, oldl, oldt)
            }
        })
    }

    fun setOnWebViewScrollListener(listener: OnWebViewScrollListener) {
        this.onWebViewScrollListener = listener
    }

    /**
     * The stub is created only when the object is absent, so running this on page start, page
     * finish and every progress step keeps any bridge the page defined.
     */
    private fun injectJsIntoWindow() {
        val javaScript = String
            .format("window.__fcjs_environment='miniprogram'; if(!window.FinchatJSBridge) { window.FinchatJSBridge = {subscribeHandle: function() {}}}")
        webView.evaluateJavascript(javaScript, ValueCallback<String> { })
    }

    private fun loadJavaScript(javaScript: String) {
        webView.loadJavaScript(javaScript)
    }

    /**
     * callJS("onShow", "{}", cb) evaluates webSubscribeCallBackHandler('onShow',{},<webViewId>);
     * event is quoted, while params must already be a JS literal.
     */
    fun callJS(event: String?, params: String?, valueCallback: ValueCallback<String>?) {
        FinAppTrace
            .d(TAG, String.format("callJS('%s',%s)", event, params))
        val body = String.format(
            "javascript:FinChatJSBridge.webSubscribeCallBackHandler('%s',%s,%s)",
            event,
            params,
            webViewId
        )
        // The wrapper logs the evaluation result before passing it on, and a null caller callback
        // is allowed.
        webView.evaluateJavascript(body, EvalResultCallback(valueCallback))
    }

    fun setWebviewClientCallback(clientCallback: WebviewClientCallback) {
        webviewClientCallback = clientCallback
    }

    fun setWebChromeClientCallback(webChromeClientCallback: WebChromeClientCallback?) {
        this.webChromeClientCallback = webChromeClientCallback
    }

    private inner class WebViewClientImpl : WebViewClient() {

        /**
         * The external callback runs first, then the default handling, then the environment script
         * is injected again.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            webviewClientCallback?.onPageFinished(view, url)
            super.onPageFinished(view, url)
            injectJsIntoWindow()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            webviewClientCallback?.onPageStarted(view, url, favicon)
            super.onPageStarted(view, url, favicon)
            injectJsIntoWindow()
        }

        /**
         * An external true wins; false or no callback falls through to the router check, then to
         * default loading.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val shouldOverride = webviewClientCallback?.shouldOverrideUrlLoading(view, url) ?: null
            if (shouldOverride == true) {
                return true
            }
            if (handleRouterUrl(url)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        @TargetApi(21)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // This is the request-based variant with the same order of checks; the URL is read
            // only on API 21 and later.
            val shouldOverride = webviewClientCallback?.shouldOverrideUrlLoading(view, request) ?: null
            if (shouldOverride == true) {
                return true
            }
            var requestUrl: String? = null
            if (Build.VERSION.SDK_INT >= 21) {
                requestUrl = request?.url?.toString()
            }
            if (handleRouterUrl(requestUrl)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * Router URLs open as an ACTION_VIEW intent from the view's context, and true stops the
         * WebView from loading them; startActivity throws when no activity handles the URI.
         */
        private fun handleRouterUrl(url: String?): Boolean {
            if (url?.startsWith(routerUrlScheme) == true) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
                return true
            }
            return false
        }

    }

    private inner class WebChromeClientImpl : WebChromeClient() {
        /** A page of the loaded host gets the camera and microphone as far as the app holds them. */
        override fun onPermissionRequest(request: PermissionRequest) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Video maps to CAMERA and audio to RECORD_AUDIO, and other resources are dropped;
                // a video and audio request with only CAMERA granted keeps just video.
                val held = request.resources.filter {
                    val permission = when (it) {
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                        else -> return@filter false
                    }
                    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                }
                // A request is granted only for the host passed to loadUrl, e.g. an iframe from
                // another host is denied outright.
                if (request.origin.host == pageHost && held.isNotEmpty()) request.grant(held.toTypedArray()) else request.deny()
            }
        }

        /**
         * The bar follows network URLs only and is hidden at 0 and 100, visible from 1 to 99, so
         * reaching 100 hides it.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            injectJsIntoWindow()
            val url = view.url
            Log.d(TAG, "onProgressChanged webView url : $url")
            if (URLUtil.isNetworkUrl(url)) {
                progressBar.setProgress(newProgress)
                if (1 > newProgress || 99 < newProgress) {
                    progressBar.visibility = GONE
                } else {
                    progressBar.visibility = VISIBLE
                }
            }
        }

        /**
         * Titles that pass the check below are forwarded, and nothing happens when no callback is
         * set.
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            Log.d(TAG, "onReceivedTitle title : $title")
            if (URLUtil.isValidUrl(title) || URLUtil.isAboutUrl(title)) {
                // 标题为有效网址或 about: 地址时不采纳该标题
                return
            }
            webChromeClientCallback?.onReceivedTitle(title)
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean {
            // Returning false tells the WebView the chooser was not handled.
            return filePicker?.onShowFileChooser(filePathCallback, fileChooserParams) ?: false
        }
    }

    fun loadUrl(url: String) {
        // The host is stored before loading starts, so permission requests from the new page
        // compare against it.
        pageHost = Uri.parse(url).host
        webView.loadUrl(url)
    }

    fun reload() {
        webView.reload()
    }

    /**
     * This must be called before file inputs in pages can open a chooser.
     */
    fun initFilePicker(activity: Activity) {
        filePicker = FinHTMLWebViewFilePicker(activity)
    }

    @Keep
    interface WebviewClientCallback {
        fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
        fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean
        fun onPageFinished(view: WebView?, url: String?)
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    }

    @Keep
    interface WebChromeClientCallback {
        fun onReceivedTitle(title: String?)
    }

    @Keep
    interface OnWebViewScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    companion object {
        private const val TAG = "FinAppletWebView"
        private const val REQ_CODE_FILE_CHOOSER = 1 // 文件选择请求码
    }

    /**
     * Wraps the callback given to callJS so each evaluation result is logged before it is
     * delivered.
     */
    private class EvalResultCallback(private val callback: ValueCallback<String>?) : ValueCallback<String> {

        override fun onReceiveValue(value: String?) {
            Log.d(TAG, "callJS : $value")
            callback?.onReceiveValue(value)
        }

    }

}
