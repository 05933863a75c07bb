package com.syvonix.lib.applet.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.RunningApplets
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletIpc
import com.syvonix.lib.applet.ipc.AppletRemoteService
import com.syvonix.lib.applet.ipc.LocalAppletRemoteService
import com.syvonix.lib.applet.ipc.ProcessRegistry
import com.syvonix.lib.applet.lifecycle.AppletLifecycleRegistry
import com.syvonix.lib.applet.main.loader.FinAppletLoader
import com.syvonix.lib.applet.main.loader.LoaderCallbacks
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.store.FinAppletTypeInfoActivity
import com.syvonix.lib.applet.page.PageView
import androidx.lifecycle.Lifecycle as AndroidLifecycle

/**
 * The screen that runs one applet. It reads the applet's info from its intent, builds the
 * container and the page area, hands the applet to its loader and forwards its lifecycle to
 * the loader, the lifecycle observers and the host's lifecycle callback.
 */
open class FinAppHomeActivity : BaseActivity() {

    @get:JvmName("finAppletContainerValue")
    lateinit var finAppletContainer: FinAppletContainer

    @get:JvmName("mFinAppInfoValue")
    lateinit var mFinAppInfo: FinAppInfo

    lateinit var mAppConfig: AppConfig

    /** The applet's context, as the API handlers see it. */
    val appContext: FinAppContext
        get() = finAppletContainer

    private val lifecycleOwner = object : LifecycleOwner {
        override val lifecycle: AndroidLifecycle
            get() = lifecycleRegistry
    }

    /** The lifecycle of this screen, for the applet's observers. */
    val lifecycleRegistry: AppletLifecycleRegistry by lazy { AppletLifecycleRegistry(lifecycleOwner) }

    private var loader: LoaderCallbacks? = null

    /** What is using location or the microphone right now, by the user's id. */
    private val usages = LinkedHashMap<Int, String>()

    /** The page on top, or null before the first page is shown. */
    val currentPage: PageView?
        get() = if (::finAppletContainer.isInitialized) finAppletContainer.getCurrentPageView() else null

    fun getFinAppletContainer(): FinAppletContainer = finAppletContainer

    fun getMFinAppInfo(): FinAppInfo = mFinAppInfo

    /** The id of the applet this screen runs. */
    val appId: String
        get() = finAppletContainer.appId

    override fun onCreate(savedInstanceState: Bundle?) {
        val info = AppletIpc.readAppInfo(intent)
        if (info == null || info.appId.isNullOrEmpty()) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        mFinAppInfo = info
        mAppConfig = AppConfig(info)
        finAppletContainer = FinAppletContainer(this, info)
        // The adaptive callbacks run in super.onCreate and read the container.
        super.onCreate(savedInstanceState)

        val root = RelativeLayout(this).apply { id = R.id.root }
        val pageContainer = FrameLayout(this)
        root.addView(pageContainer, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(finAppletContainer.loadingPage, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)
        finAppletContainer.finAppContainer = FinAppContainer(pageContainer)

        val appId = finAppletContainer.appId
        RunningApplets.add(appId, this)
        lifecycleRegistry.handleLifecycleEvent(AndroidLifecycle.Event.ON_CREATE)
        RunningApplets.lifecycleCallback?.onCreate(appId)

        val error = AppletIpc.readError(intent)
        if (error != null) {
            // A start that failed before the screen opened: show why and report it to the caller.
            FinAppletTypeInfoActivity.Launcher.showError(this, error)
            RunningApplets.lifecycleCallback?.onFailure(appId, error.message.orEmpty())
            if (FinAppClient.isInitialized()) FinAppClient.manager.onAppletLoadFail(appId, error.code, error.message.orEmpty())
            finish()
            return
        }
        val appletLoader = FinAppletLoader(this)
        loader = appletLoader
        appletLoader.loadApplet(info)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        loader?.onNewIntent(intent)
        val info = AppletIpc.readAppInfo(intent) ?: return
        if (loader?.updateFinAppInfo(info) == true) {
            finAppletContainer.isRelaunched = true
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(AndroidLifecycle.Event.ON_START)
        loader?.onStart()
        appIdOrNull()?.let { RunningApplets.lifecycleCallback?.onStart(it) }
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(AndroidLifecycle.Event.ON_RESUME)
        loader?.onResume()
        appIdOrNull()?.let { RunningApplets.lifecycleCallback?.onResume(it) }
    }

    override fun onPause() {
        lifecycleRegistry.handleLifecycleEvent(AndroidLifecycle.Event.ON_PAUSE)
        loader?.onPause()
        appIdOrNull()?.let { RunningApplets.lifecycleCallback?.onPause(it) }
        super.onPause()
    }

    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(AndroidLifecycle.Event.ON_STOP)
        loader?.onStop()
        appIdOrNull()?.let { RunningApplets.lifecycleCallback?.onStop(it) }
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(AndroidLifecycle.Event.ON_DESTROY)
        loader?.onDestroy()
        appIdOrNull()?.let {
            RunningApplets.remove(it, this)
            ProcessRegistry.unregister(it)
            RunningApplets.lifecycleCallback?.onDestroy(it)
        }
        usages.clear()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loader?.onActivityResult(requestCode, resultCode, data, null)
    }

    override fun onBackPressed() {
        val page = currentPage
        if (page != null) {
            // An open menu, editor or H5 history goes first, then the page below.
            if (page.handleBackKey() || page.goBackInHtml()) return
            val pageManager = finAppletContainer.getPageManager()
            if (pageManager != null && pageManager.getPageCount() > 1) {
                finAppletContainer.publishEvent("navigateBack", "{\"delta\":1}", false, null)
                return
            }
        }
        closeApplet()
    }

    private fun appIdOrNull(): String? = if (::finAppletContainer.isInitialized) finAppletContainer.appId else null

    //////////////////////////// Events to the JS service and the pages ////////////////////////////

    fun notifyServiceSubscribeHandler(event: String?, params: String?, viewId: Int) {
        loader?.notifyServiceSubscribeHandler(event, params, viewId)
    }

    /** Sends [event] to the JS service as coming from the web view [viewId]; [callback] gets the result. */
    fun subscribeHandler(event: String?, params: String?, viewId: Int, callback: ValueCallback<String>?) {
        loader?.evaluateServiceSubscribeHandler(event, params, viewId, callback)
    }

    fun serviceSubscribeCallbackHandlerCompat(event: String?, params: String?, viewId: Int, callback: ValueCallback<String>?) {
        subscribeHandler(event, params, viewId, callback)
    }

    /** Calls the page function [funcName] with [funcParams] in the web view [webViewId] (the top page's by default). */
    fun callJS(funcName: String?, funcParams: String?, webViewId: Int?, callback: FinCallback<String>) {
        runOnUiThread {
            val page = currentPage ?: return@runOnUiThread callback.onError(-1, "no page is shown")
            page.webSubscribeCallbackHandler(funcName, funcParams ?: "{}", webViewId ?: page.webViewId) {
                callback.onSuccess(it)
            }
        }
    }

    /** Passes an event of the host app to the applet's JS service. */
    fun sendCustomEvent(params: String?) {
        runOnUiThread { notifyServiceSubscribeHandler("onCustomEvent", params ?: "{}", 0) }
    }

    fun getCurrentWebViewURL(callback: FinCallback<String>) {
        runOnUiThread {
            val webView = findCurrentWebView() ?: return@runOnUiThread callback.onError(-1, "no web view is shown")
            callback.onSuccess(webView.url.orEmpty())
        }
    }

    fun getCurrentWebViewUserAgent(callback: FinCallback<String>) {
        runOnUiThread {
            val webView = findCurrentWebView() ?: return@runOnUiThread callback.onError(-1, "no web view is shown")
            callback.onSuccess(webView.settings.userAgentString.orEmpty())
        }
    }

    /** The visible web view of the top page. */
    private fun findCurrentWebView(): WebView? {
        val page: View = currentPage ?: return null
        return findVisibleWebView(page)
    }

    private fun findVisibleWebView(view: View): WebView? {
        if (view.visibility != View.VISIBLE) return null
        if (view is WebView) return view
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                findVisibleWebView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /** Runs [action] with the host's applet service; the service runs in this process. */
    fun invokeAidlServerApi(name: String, action: AppletRemoteService.() -> Any?) {
        FinAppTrace.d("FinAppHomeActivity", "invokeAidlServerApi $name")
        LocalAppletRemoteService.action()
    }

    /** Leaves the applet; it keeps running in the background until it is finished. */
    fun closeApplet() {
        moveTaskToBack(true)
    }

    //////////////////////////// Usage of location and microphone /////////////////////////////////

    fun notifyUsingLocation(usageId: Int) {
        usages[usageId] = USAGE_LOCATION
    }

    fun notifyUsingRecord(usageId: Int) {
        usages[usageId] = USAGE_RECORD
    }

    fun cancelUsing(usageId: Int) {
        usages.remove(usageId)
    }

    companion object {
        private const val USAGE_LOCATION = "location"
        private const val USAGE_RECORD = "record"
    }
}
