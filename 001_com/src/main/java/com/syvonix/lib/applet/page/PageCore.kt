package com.syvonix.lib.applet.page

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.WebApisManager
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.camera.CameraLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.editor.ConfirmBarHolder
import com.syvonix.lib.applet.editor.TextEditorManager
import com.syvonix.lib.applet.input.keyboard.CustomKeyboard
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.jsengine.AppServiceView
import com.syvonix.lib.applet.keyboard.KeyboardAccessoryLayout
import com.syvonix.lib.applet.keyboard.KeyboardAccessoryManager
import com.syvonix.lib.applet.keyboard.KeyboardAccessoryView
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.map.view.NativeMapContainer
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.page.view.refresh.FinRefreshLayout
import com.syvonix.lib.applet.page.view.webview.HtmlWebLayout
import com.syvonix.lib.applet.page.view.webview.PageWebView
import com.syvonix.lib.applet.utils.FinFileResourceUtil
import com.syvonix.lib.applet.utils.toFileUrl
import com.syvonix.lib.applet.webrtc.view.WebRTCLayout
import org.json.JSONObject
import java.io.File

/**
 * One page of an applet inside a [PageView]: the page web view (in a pull-to-refresh layout)
 * that renders the page's scripts, the `<web-view>` H5 layer, and the native editors and
 * keyboard bars laid over the page. Calls of the page's scripts come in through the web view's
 * [WebViewBridge]: page-level calls are served here, the others go to the applet's APIs; events
 * the page publishes go to the JS service and to [PageCallback]. Messages from the service are
 * passed into the page with [subscribeHandler].
 */
@SuppressLint("ViewConstructor")
class PageCore(
    val activity: FinAppHomeActivity,
    val appConfig: AppConfig,
    private val eventSender: AppServiceView,
    private val appletApi: WebApisManager,
    val page: PageView,
    val path: String,
    private var openType: String,
    private val eventListener: OnEventListener,
    private val pageCallback: PageCallback,
    private val htmlWebLayoutCallback: HtmlWebLayout.HtmlWebLayoutCallback
) : FrameLayout(activity), WebViewBridge.BridgeListener {

    /** The page side that hears what the page's scripts publish and invoke. */
    interface PageCallback {
        fun onEventPublished(pageCore: PageCore, eventName: String?, eventExtraJson: String?, viewIds: String?)

        fun onEventInvoked(pageCore: PageCore, eventName: String?, params: String?, callbackIds: String?)

        fun isTopPage(): Boolean
    }

    /** Whether the page still has to be reported as shown to the container. */
    class PageShowState {
        private var pending = true

        fun isPending(): Boolean = pending

        fun setPending(pending: Boolean) {
            this.pending = pending
        }
    }

    /** The web view that renders this page. */
    @get:JvmName("pageWebViewValue")
    val pageWebView: PageWebView = activity.finAppletContainer.getAppDataSource().webViewManager.obtain(activity.appContext)

    private val bridge = WebViewBridge(pageWebView)

    @JvmField
    val finRefreshLayout: FinRefreshLayout = FinRefreshLayout(activity)

    @JvmField
    val pageShowState = PageShowState()

    /** The `<web-view>` layer of the page. */
    @JvmField
    val htmlWebLayout: HtmlWebLayout

    private val textEditorLayout = FrameLayout(activity)
    private val keyboardAccessoryLayout = KeyboardAccessoryLayout(activity)
    private val textAreaConfirmBarLayout = FrameLayout(activity)

    /** The number / id-card keyboard of the page's native inputs. */
    val idKeyboard: CustomKeyboard = CustomKeyboard(activity)

    val keyboardHeightProvider: KeyboardHeightProvider by lazy { KeyboardHeightProvider(activity) }

    val textEditorManager: TextEditorManager by lazy { TextEditorManager(activity, this, textEditorLayout) }

    val keyboardAccessoryManager: KeyboardAccessoryManager by lazy {
        KeyboardAccessoryManager(this, keyboardAccessoryLayout)
    }

    val textAreaConfirmBarManager: TextAreaConfirmBarManager by lazy {
        TextAreaConfirmBarManager(ConfirmBarHolder(this, textAreaConfirmBarLayout))
    }

    /** The "done" bar shown above the keyboard while a text area is edited. */
    val textAreaConfirmBar: View
        get() = textAreaConfirmBarManager.confirmBar

    /** The video players of the page. */
    val videoPlayerContainer: VideoPlayerContainer = VideoPlayerContainer(activity)

    /** The load error of the page's web view, if its page failed to load. */
    var error: String? = null
        private set

    /** The native views laid over the page web view, made when the page first uses them. */
    private val nativeMapContainer by lazy { NativeMapContainer(activity, this).also { addNativeLayer(it) } }
    private val webRTCLayout by lazy { WebRTCLayout(activity, this).also { addNativeLayer(it) } }
    private val cameraLayout by lazy { CameraLayout(activity).also { it.attach(this, appConfig); addNativeLayer(it) } }

    /** Puts a native layer right above the page web view (below the H5 layer and the editors). */
    private fun addNativeLayer(view: View) {
        addView(view, indexOfChild(videoPlayerContainer) + 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private var preload = false
    private var holdKeyboard = false
    private var routePending = false

    init {
        pageWebView.tag = path
        pageWebView.setJsHandler(bridge)
        bridge.setListener(this)
        pageWebView.webViewClient = PageWebViewClient()
        finRefreshLayout.setContentView(pageWebView)
        finRefreshLayout.onRefreshListener = object : FinRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                eventListener.notifyServiceSubscribeHandler("onPullDownRefresh", "{}", pageWebView.getViewId())
            }
        }
        addView(finRefreshLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(videoPlayerContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        htmlWebLayout = HtmlWebLayout(activity, HtmlBridge(), htmlWebLayoutCallback)
        addView(htmlWebLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        textEditorLayout.visibility = View.GONE
        addView(textEditorLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(keyboardAccessoryLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        textAreaConfirmBarLayout.visibility = View.GONE
        addView(textAreaConfirmBarLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        idKeyboard.visibility = View.GONE
        addView(idKeyboard, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM))
    }

    fun getPageWebView(): PageWebView = pageWebView

    fun getHtmlWebLayout(): HtmlWebLayout = htmlWebLayout

    fun getOpenType(): String = openType

    fun setOpenType(openType: String) {
        this.openType = openType
    }

    /** How the page was left ("navigateTo", "navigateBack", "redirectTo", ...). */
    fun setCloseType(closeType: String) {
        FinAppTrace.d(TAG, "page $path closed by $closeType")
    }

    fun setPreload(preload: Boolean) {
        this.preload = preload
    }

    //////////////////////////////////////// loading ///////////////////////////////////////////

    /** The file of this page in the applet package. */
    private fun pageFile(): File = File(appConfig.getMiniAppSourcePath(activity), appConfig.getPath(path, true))

    /** Loads the page (again) and reports the route [openType] to the service once its DOM is ready. */
    fun loadPage(openType: String) {
        this.openType = openType
        error = null
        routePending = true
        pageShowState.setPending(true)
        pageWebView.resetState()
        pageWebView.tag = path
        pageWebView.loadUrl(pageFile().toFileUrl() + querySuffix())
        htmlWebLayoutCallback.onStatusBarUpdate() // the page's bar: a back button unless it is the first page
    }

    /** Loads a tab page ahead of time; its route is reported when it is shown. */
    fun onPreload() {
        if (pageWebView.url.isNullOrEmpty()) {
            preload = true
            pageWebView.resetState()
            pageWebView.loadUrl(pageFile().toFileUrl() + querySuffix())
        }
    }

    private fun querySuffix(): String = path.substringAfter('?', "").let { if (it.isEmpty()) "" else "?$it" }

    /** Reports the page's route to the service (after the DOM is loaded) and the page as shown. */
    fun onDomContentLoaded() {
        if (!pageWebView.isDomContentLoaded() || preload) {
            routePending = true
            return
        }
        routePending = false
        val params = JSONObject()
            .put("path", appConfig.getPath(path, false))
            .put("query", queryJson())
            .put("openType", openType)
            .put("webviewId", pageWebView.getViewId())
        eventListener.notifyServiceSubscribeHandler("onAppRoute", params.toString(), pageWebView.getViewId())
        if (pageShowState.isPending()) {
            pageShowState.setPending(false)
            activity.finAppletContainer.onPageShow(path)
        }
    }

    /** The route of the page is reported again when it is shown next. */
    fun onAppRouteReady() {
        pageShowState.setPending(true)
    }

    private fun queryJson(): JSONObject {
        val query = JSONObject()
        path.substringAfter('?', "").split('&').filter { it.contains('=') }.forEach {
            query.put(it.substringBefore('='), it.substringAfter('='))
        }
        return query
    }

    private inner class PageWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            error = null
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, webError: WebResourceError?) {
            super.onReceivedError(view, request, webError)
            if (request?.isForMainFrame == true) {
                error = "${webError?.errorCode}: ${webError?.description}"
                FinAppTrace.e(TAG, "page $path failed: $error")
            }
        }

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
            FinFileResourceUtil.getFinFileResource(activity, request.url.toString())
                ?: super.shouldInterceptRequest(view, request)
    }

    //////////////////////////////////////// bridge ////////////////////////////////////////////

    override fun onPublish(webView: PageWebView, event: String?, params: String?, callbackId: String?) {
        // Bridge calls come in on the web view's JS thread; the page is updated on the main thread.
        activity.runOnUiThread {
            // The page's events go to the service as coming from this web view.
            eventListener.notifyServiceSubscribeHandler(event, params, webView.getViewId())
            pageCallback.onEventPublished(this, event, params, callbackId)
            if (event == "custom_event_DOMContentLoaded" && routePending) {
                onDomContentLoaded()
            }
        }
    }

    override fun onInvoke(webView: PageWebView, event: String?, params: String?, callbackId: String?) {
        activity.runOnUiThread {
            if (!handlePageEvent(event, params, callbackId)) {
                appletApi.dispatch(Event(event, params, callbackId), bridge)
            }
            pageCallback.onEventInvoked(this, event, params, callbackId)
        }
    }

    /** Serves the calls that act on this page; false for the others. */
    private fun handlePageEvent(event: String?, params: String?, callbackId: String?): Boolean {
        val json = try {
            if (params.isNullOrBlank()) JSONObject() else JSONObject(params)
        } catch (e: Exception) {
            JSONObject()
        }
        when (event) {
            "insertHTMLWebView", "updateHTMLWebView" -> {
                val src = json.optString("src")
                if (src.isNotEmpty()) htmlWebLayout.show(src)
            }
            "removeHTMLWebView" -> htmlWebLayout.hide()
            "enablePullDownRefresh", "disablePullDownRefresh" -> Unit
            "showKeyboard" -> textEditorManager.updateInput(params, callbackId)
            "showTextArea" -> textEditorManager.emitEvent(params, callbackId)
            "updateInput" -> if (callbackId.isNullOrEmpty()) textEditorManager.showKeyboard(params.orEmpty())
            else textEditorManager.updateStyle(params, callbackId)
            "updateTextArea" -> textEditorManager.updateKeyboard(params, callbackId)
            "hideKeyboard" -> textEditorManager.hideKeyboard()
            "insertKeyboardAccessory" -> keyboardAccessoryManager.insertKeyboardAccessory(
                keyboardHeightProvider.getKeyboardHeight(), params, callbackId)
            "updateKeyboardAccessory" -> keyboardAccessoryManager.updateKeyboardAccessory(params, callbackId)
            "removeKeyboardAccessory" -> keyboardAccessoryManager.removeKeyboardAccessory(params, callbackId)
            "insertNativeMap", "updateNativeMap", "removeNativeMap", "updateNativeMapMarkers" ->
                nativeMapContainer.handleNativeMapEvent(event, params, callbackId)
            "insertWebRTCVideo", "updateWebRTCVideo", "removeWebRTCVideo",
            "insertWebRTCAudio", "updateWebRTCAudio", "removeWebRTCAudio" -> try {
                webRTCLayout.dispatchEvent(event, params, callbackId)
            } catch (e: Exception) {
                invokeCallback(callbackId, apiFailString(event, e.message))
            }
            "insertCamera" -> cameraLayout.requestCameraScope(params, callbackId)
            "updateCamera" -> try {
                cameraLayout.updateCamera(params, callbackId)
            } catch (e: Exception) {
                invokeCallback(callbackId, apiFailString(event, e.message))
            }
            else -> return false
        }
        if (event == "insertHTMLWebView" || event == "updateHTMLWebView" || event == "removeHTMLWebView" ||
            event == "enablePullDownRefresh" || event == "disablePullDownRefresh") {
            invokeCallback(callbackId, JSONObject().put("errMsg", "$event:ok").toString())
        }
        return true
    }

    /** Answers the page's call [callbackId] with [result] (a JSON text). */
    fun invokeCallback(callbackId: String?, result: String?) {
        if (callbackId.isNullOrEmpty()) return
        bridge.callback(callbackId, result ?: "{}")
    }

    /** Passes the service's event [event] into the page's scripts. */
    fun subscribeHandler(event: String?, params: String?) {
        pageWebView.loadJavaScript(
            String.format("javascript:FinChatJSBridge.subscribeHandler('%s',%s,%s)", event, params, pageWebView.getViewId()),
            null
        )
    }

    /** Like [subscribeHandler]; a missing [params] is passed as null. */
    fun subscribeHandlerOrNull(event: String?, params: String?) {
        subscribeHandler(event, params ?: "null")
    }

    /** An event of a native part of the page (editor, image loading) for the page's scripts. */
    fun sendPageEvent(event: String?, data: String?) {
        subscribeHandler(event, data ?: "{}")
    }

    fun sendEventToPage(eventName: String?, result: String?) {
        subscribeHandler(eventName, result ?: "{}")
    }

    /** Passes [event] into the scripts of the page's `<web-view>`. */
    fun webSubscribeHandler(event: String?, params: String?) {
        htmlWebLayout.evaluateJavascript(
            String.format("javascript:FinChatJSBridge.subscribeHandler('%s',%s)", event, params), null
        )
    }

    /** Posts [params] to the page under [eventName]. */
    fun postMessage(eventName: String?, params: String?) {
        subscribeHandler(eventName, params ?: "{}")
    }

    /** Runs a native-view task of the page: the page's scripts get it and their answer is [callback]'s result. */
    fun invoke(params: String?, callback: ICallback?) {
        pageWebView.loadJavaScript(
            String.format("javascript:FinChatJSBridge.subscribeHandler('invokeNativeViewTask',%s,%s)",
                params ?: "{}", pageWebView.getViewId())
        ) { value ->
            val result = try {
                if (value.isNullOrBlank() || value == "null") JSONObject() else JSONObject(value)
            } catch (e: Exception) {
                JSONObject().put("result", value)
            }
            callback?.onSuccess(result)
        }
    }

    /** Tells the service that the scroll [eventId] has been started. */
    fun notifyScrollDone(eventId: String?) {
        if (eventId.isNullOrEmpty()) return
        eventListener.notifyServiceSubscribeHandler(eventId, "{}", pageWebView.getViewId())
    }

    /**
     * Turns a feature of the page on or off (params {"name": ...}): "pullDownRefresh", or "bounce"
     * (the over-scroll glow of the page).
     */
    fun setFeatureEnabled(enabled: Boolean, params: String?) {
        val name = try {
            JSONObject(params ?: "{}").optString("name")
        } catch (e: Exception) {
            params.orEmpty()
        }
        when (name) {
            "pullDownRefresh" -> finRefreshLayout.isPullEnabled = enabled
            "bounce" -> pageWebView.overScrollMode = if (enabled) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
        }
    }

    //////////////////////////////////////// pull down refresh //////////////////////////////////

    fun updatePullDownRefresh() {
        finRefreshLayout.isPullEnabled = true
    }

    fun disablePullDownRefresh() {
        finRefreshLayout.isPullEnabled = false
        finRefreshLayout.finishRefresh()
    }

    //////////////////////////////////////// H5 layer ////////////////////////////////////////////

    fun isHtmlWebViewVisible(): Boolean = htmlWebLayout.visibility == View.VISIBLE

    fun getHtmlWebViewUrl(): String? = if (htmlWebLayout.isHtmlShown()) htmlWebLayout.getUrl() else null

    fun getHtmlWebViewUserAgent(): String? = htmlWebLayout.getUserAgent()

    /** Removes the padding that kept the H5 layer above the keyboard. */
    fun resetHtmlWebActivity() {
        htmlWebLayout.setPadding(htmlWebLayout.paddingLeft, htmlWebLayout.paddingTop, htmlWebLayout.paddingRight, 0)
    }

    /** The H5 layer's calls: APIs are served like the page's, messages go to the service. */
    private inner class HtmlBridge : IBridge {
        private val resultBridge = object : IBridge {
            override fun invoke(event: String?, params: String?): String? = null
            override fun invoke(event: String?, params: String?, callbackId: String?) {}
            override fun publish(event: String?, params: String?, viewIds: String?) {}
            override fun callback(callbackId: String?, result: String?) {
                htmlWebLayout.post {
                    htmlWebLayout.evaluateJavascript(
                        String.format("javascript:FinChatJSBridge.invokeCallbackHandler(%s,%s)", callbackId, result), null
                    )
                }
            }
            override fun webInvoke(event: String?, params: String?, callbackId: String?) {}
            override fun webPublish(event: String?, params: String?, viewIds: String?) {}
            override fun webCallback(callbackId: String?, result: String?) {}
        }

        override fun invoke(event: String?, params: String?): String? = appletApi.dispatchSync(Event(event, params))

        override fun invoke(event: String?, params: String?, callbackId: String?) {
            activity.runOnUiThread { appletApi.dispatch(Event(event, params, callbackId), resultBridge) }
        }

        override fun publish(event: String?, params: String?, viewIds: String?) {
            activity.runOnUiThread {
                eventListener.notifyServiceSubscribeHandler(event, params, pageWebView.getViewId())
            }
        }

        override fun callback(callbackId: String?, result: String?) {}

        override fun webInvoke(event: String?, params: String?, callbackId: String?) {
            invoke(event, params, callbackId)
        }

        override fun webPublish(event: String?, params: String?, viewIds: String?) {
            publish(event, params, viewIds)
        }

        override fun webCallback(callbackId: String?, result: String?) {}
    }

    //////////////////////////////////////// editors and keyboards ///////////////////////////////

    /** Whether a native editor is open over the page. */
    fun isPageContainerShown(): Boolean = textEditorLayout.visibility == View.VISIBLE

    /** Closes the open native editor; true when one was open. */
    fun hidePageContainerIfShown(): Boolean {
        if (!isPageContainerShown()) return false
        closeTextEditor()
        return true
    }

    /** Closes an open native editor so that the page can be shown as it is. */
    fun dismissPageContainer(): Boolean {
        hidePageContainerIfShown()
        return true
    }

    /** A swipe back was taken by the open editor: it is closed. */
    fun onHide() {
        hidePageContainerIfShown()
    }

    fun closeTextEditor() {
        textEditorManager.complete()
    }

    fun onTextEditorComplete() {
        textAreaConfirmBarManager.dismiss()
        textEditorLayout.visibility = View.GONE
    }

    fun setHoldKeyboard(holdKeyboard: Boolean) {
        this.holdKeyboard = holdKeyboard
    }

    /** The accessory bar of the input [inputId], if it has one. */
    fun getKeyboardAccessoryItem(inputId: Long): KeyboardAccessoryView? = keyboardAccessoryManager.getKeyboardAccessory(inputId)

    /** Puts the input's accessory bar (or, for a text area, the "done" bar) on top of the keyboard. */
    fun handleAccessoryKeyboard(inputId: Long, keyboardHeight: Int, isTextArea: Boolean) {
        val shown = keyboardAccessoryManager.showKeyboardAccessory(inputId, keyboardHeight)
        if (!shown && isTextArea) {
            textAreaConfirmBarManager.show(keyboardHeight)
        }
    }

    fun hideKeyboardAccessory(inputId: Long) {
        keyboardAccessoryManager.hideKeyboardAccessory(inputId)
        textAreaConfirmBarManager.dismiss()
    }

    fun getSelectedTextRange(): Pair<Int, Int>? = textEditorManager.getSelection()

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A tap beside the open editor ends editing unless the input holds the keyboard.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && isPageContainerShown() && !holdKeyboard) {
            val inEditor = ev.x >= textEditorLayout.left && ev.x <= textEditorLayout.right &&
                    ev.y >= textEditorLayout.top && ev.y <= textEditorLayout.bottom
            if (!inEditor && idKeyboard.visibility != View.VISIBLE) closeTextEditor()
        }
        return super.dispatchTouchEvent(ev)
    }

    //////////////////////////////////////// lifecycle ///////////////////////////////////////////

    fun onResume() {
        keyboardHeightProvider.show()
        textEditorManager.onResume()
        pageWebView.onResume()
    }

    fun onPause() {
        textEditorManager.onPause()
        keyboardHeightProvider.dismiss()
        pageWebView.onPause()
    }

    fun pauseVideoPlayer() {
        videoPlayerContainer.onPageHidden()
    }

    fun resumeVideoPlayer() {
        videoPlayerContainer.onPageShown()
    }

    /** Frees the page's web views and editors; the page is not used again. */
    fun destroy() {
        textEditorManager.onDestroy()
        keyboardAccessoryManager.onDestroy()
        htmlWebLayout.destroy()
        pageWebView.destroy()
    }

    companion object {
        private const val TAG = "PageCore"
    }
}
