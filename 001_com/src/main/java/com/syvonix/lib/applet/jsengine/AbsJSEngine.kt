/*
 * Base service-side JS engine for an applet: it reads config, the event listener, the package
 * store and the webview manager through the AppServiceView's activity container, and routes bridge
 * traffic from the JS layer. invoke goes to the APIs manager, publish goes to lifecycle
 * notifications or page subscribers, and webPublish goes to web subscribers. callback and
 * webCallback build bridge scripts and pass them to loadJavaScript, which here only logs. Startup
 * runs through injectPageFrameAndPackageJs, which resolves a page path and fetches packages off
 * the calling thread. It then resets the webview manager on the UI thread and hands the list to
 * the abstract onPackagesLoaded.
 */
package com.syvonix.lib.applet.jsengine

import android.webkit.ValueCallback
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.remote.debug.RemoteDebug
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.f.debug.DebugPrefs
import com.syvonix.lib.applet.modules.store.PackageJsStore
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.AppDataSource
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.page.view.g.VConsoleManager
import com.syvonix.lib.applet.page.view.webview.WebViewManager
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.util.doAsync
import com.syvonix.lib.applet.util.JsonUtils
import com.syvonix.lib.applet.util.toList
import com.syvonix.lib.applet.util.StringUtils
import com.syvonix.xlog.XLog
import org.json.JSONObject
import java.io.File

internal abstract class AbsJSEngine(
    val appService: AppServiceView
) : ServiceEngine {

    /**
     * These properties are plain getters, not cached. Each access walks appService to activity to
     * container, so values reflect the container at the time of the call.
     */
    val activity: FinAppHomeActivity
        get() = appService.activity
    val container: FinAppletContainer
        get() = activity.finAppletContainer
    val appConfig: AppConfig
        get() = container.appConfig
    val finAppConfig: FinAppConfig
        get() = container.finAppConfig
    val finAppInfo: FinAppInfo
        get() = container.finAppInfo
    val eventListener: OnEventListener
        get() = appService.mEventListener
    val startParamsHolder: AppDataSource
        get() = container.appDataSource
    val packageLoader: PackageJsStore
        get() = startParamsHolder.packageJsStore
    val webViewManager: WebViewManager
        get() = startParamsHolder.webViewManager

    /**
     * Lazy, so the standalone setting is read once, on the first publish, and stays fixed for this
     * engine afterwards.
     */
    private val useStandaloneVConsole: Boolean by lazy {
        VConsoleManager.isStandaloneEnabled(activity)
    }

    /**
     * Builds a new DebugPrefs on every call, keyed by the applet's appId.
     */
    private fun createAppStorage(): DebugPrefs = DebugPrefs(appService.context, finAppInfo.appId.orEmpty())

    /** serviceReady */
    private fun notifyServiceReady(str: String?) {
        // The serviceReady flag on appService makes this one-shot. Repeated serviceReady events
        // are ignored, so onServiceReady and any remote-debug registration happen at most once per
        // appService.
        if (!appService.serviceReady) {
            appService.serviceReady = true
            container.serviceManager.getAppService().onServiceReady(eventListener, str)
            if ("remoteDebug" == finAppInfo.appType) {
                RemoteDebug.register(getEngineId())
            }
        }
    }

    /** serviceStart */
    private fun notifyServiceStart(str: String?) {
        container.serviceManager.getAppService().onServiceStart(eventListener, str)
    }

    private fun notifyLaunchCalled() {
        eventListener.onLaunchCalled()
    }

    /** 应用代码更新 */
    private fun notifyApplyUpdate() {
        eventListener.onApplyUpdate()
    }


    /**
     * pageWebviewIds arrives as a JSON string and is parsed into the int array of target webview
     * ids.
     */
    private fun notifyPageSubscribe(event: String?, params: String?, pageWebviewIds: String?) {
        eventListener.notifyPageSubscribeHandler(
            event,
            params,
            JsonUtils.parseToIntArray(pageWebviewIds)
        )
    }

    /**
     * Only logs the script; nothing is evaluated and the callback is never invoked here.
     */
    override fun evaluateJavascript(js: String?, callback: ValueCallback<String>?) {
        XLog.logJs(finAppInfo.appId, js)
    }

    abstract fun onPackagesLoaded(packages: List<Package>)

    fun notifyGetPackageFailed(path: String, pkg: Package?, code: Int, error: String?) {
        eventListener.onGetPackageFailed(path, pkg, code, error)
    }

    /**
     * Stores startParams on the data source even when null, replacing whatever was there before.
     * For example, pageURL "pages/a.html" with launchParams "x=1&y=&=z&w" gives
     * {"path":"pages/a","query":{"x":"1"}}. Here "y=" is dropped because '=' is the last
     * character, "=z" because '=' is first, and "w" because it has no '='. A repeated key keeps
     * its last value, and a value may itself contain '=' because only the first one splits.
     */
    fun startParamsToJson(startParams: FinAppInfo.StartParams?): JSONObject? {
        startParamsHolder.startParams = startParams
        if (startParams != null) {
            val startParamsJson = JSONObject()
            startParamsJson.put("path", startParams.pageURL?.removeSuffix(".html"))
            startParams.launchParams?.takeIf { it.isNotBlank() }?.let { launchParams ->
                val kvs = launchParams.split("&")
                val query = JSONObject()
                kvs.forEach {
                    val idx: Int = it.indexOf("=")
                    if (idx > 0 && idx < it.length - 1) {
                        val key = it.substring(0, idx)
                        val value = it.substring(idx + 1)
                        query.put(key, value)
                    }
                }
                startParamsJson.put("query", query)
            }
            if (startParams.referrerInfo != null) {
                startParamsJson.put("referrerInfo", startParams.referrerInfo)
            }
            return startParamsJson
        } else {
            return null
        }
    }

    /**
     * 标识初始化页面并加载
     */
    fun injectPageFrameAndPackageJs() {
        // The leading slash is stripped so the root path and pageURL are matched against packages
        // in the same form. A non-blank pageURL overrides the root path.
        val rootPath = appConfig.rootPath.removePrefix("/")
        var path = rootPath
        val startParams = finAppInfo.startParams
        FinAppTrace.d(TAG, "injectPageFrameAndPackageJs startParams : $startParams")
        val currentPageURL = startParams?.pageURL
        if (!currentPageURL.isNullOrBlank()) {
            path = currentPageURL.removePrefix("/")
        }
        val packageJsStore = packageLoader
        var pack = packageJsStore.findPackage(path)
        if (pack == null) {
            pack = packageJsStore.defaultPackage()
            // When the requested path has no package, the path falls back to the default package's
            // first non-blank page, or rootPath if there is none.
            path = StringUtils.orDefaultFrom(pack?.pages?.firstOrNull { !it.isNullOrBlank() }) {
                rootPath
            }
        }
        FinAppTrace.d(TAG, "injectPageFrameAndPackageJs path : $path, pack : $pack")
        // The package fetch runs asynchronously. Both outcomes hop to the UI thread, so the
        // webview reset and the subclass hook run on the main thread.
        doAsync {
            packageJsStore.getPackages(path, object : FinCallback<List<Package>> {
                override fun onSuccess(result: List<Package>) {
                    FinAppTrace.d(TAG, "injectPageFrameAndPackageJs getPackages result : $result")
                    activity.runOnUiThread {
                        // The reset happens before onPackagesLoaded, so the subclass starts from a
                        // reset webview manager.
                        webViewManager.reset()
                        onPackagesLoaded(result)
                    }
                }

                // Failure is reported with the resolved path and the package chosen above, which
                // may be the default package or null.
                override fun onError(code: Int, error: String?) {
                    FinAppTrace.e(TAG, "getPageFile onError $code, $error")
                    activity.runOnUiThread {
                        notifyGetPackageFailed(path, pack, code, error)
                    }
                }

                override fun onProgress(status: Int, info: String?) {
                }
            })
        }
    }

    override fun startService() {
    }

    override fun setWebViewBackgroundColor(color: Int) {

    }

    /**
     * 向JS层回调结果信息
     *
     * @param callbackId JS层凭据号
     * @param result 交互结果
     */
    override fun callback(callbackId: String?, result: String?) {
        // callbackId and result are inserted verbatim into the script, so result must already be a
        // valid JS expression such as JSON; a null becomes the text "null". For example, id 3 and
        // result {"ok":true} give invokeCallbackHandler(3,{"ok":true}).
        XLog.log(finAppInfo.appId, "callback", null, result)
        val function =
            String.format("javascript:ServiceJSBridge.invokeCallbackHandler(%s,%s)", callbackId, result)
        loadJavaScript(function, false)
    }

    /**
     * 分发异步事件分发接口
     *
     * @param event 接口名称
     * @param params 接口参数
     * @param callbackId 接口回调凭据
     */
    override fun invoke(event: String?, params: String?, callbackId: String?) {
        FinAppTrace.d(TAG, String.format("api invoke, event=%s, params=%s, callbackId=%s", event, params, callbackId))
        XLog.log(finAppInfo.appId, "invoke", event, params)
        // applyUpdate is handled locally and is not dispatched, so no callback is produced for it.
        if ("applyUpdate" == event) {
            notifyApplyUpdate()
            return
        }

        // Every other event is wrapped with its callbackId and dispatched with this engine passed
        // along.
        appService.mApisManager.dispatch(Event(event, params, callbackId), this)
    }


    /**
     * An explicit enable or forbid setting in the config wins. Any other mode defers to the
     * per-app flag in DebugPrefs.
     */
    fun isDebugMode(): Boolean = when(finAppConfig.appletDebugMode) {
        FinAppConfig.AppletDebugMode.appletDebugModeEnable -> {
            true
        }
        FinAppConfig.AppletDebugMode.appletDebugModeForbidden -> {
            false
        }
        else -> createAppStorage().isEnabled()
    }

    /**
     * For each package, reads its cached JSON file from the store's cache dir, takes the "links"
     * array and drops links the store reports as already loaded. It records the remainder through
     * saveLinks and concatenates the results in package order. A missing file or bad JSON for one
     * package yields no links for that package but does not stop the others.
     */
    fun loadPackageScripts(packages: List<Package>): List<String> {
        val packageJsStore = packageLoader
        val cacheDir = packageJsStore.cacheDir
        return packages.map {
            var links: List<String>
            try {
                val fileName = PackageJsStore.PackageFiles.getFileName(it)
                val json = File("$cacheDir/$fileName").readText()
                links = json.run {
                    JSONObject(this).optJSONArray("links")?.toList<String>()?.filter { l ->
                        !packageJsStore.isLinkLoaded(l)
                    }
                }.also { l ->
                    FinAppTrace.d(TAG, "loadPackageJs links : $l")
                    packageJsStore.saveLinks(l)
                } ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                links = emptyList()
            }
            return@map links
        }.flatten()
    }

    /**
     * 向小程序jsbridge传递事件
     *
     * @param event 事件名称
     * @param params 事件参数
     */
    override fun publish(event: String?, params: String?, viewIds: String?) {
        FinAppTrace.d(
            TAG,
            String.format(
                "service publish(), event=%s, params=%s, viewIds=%s",
                event,
                params,
                viewIds
            )
        )
        XLog.log(finAppInfo.appId, "publish", event, params)
        // The standalone vConsole handler gets the first chance at each event; when it returns
        // true the event is consumed and not routed further.
        if (useStandaloneVConsole && container.vConsoleHandler.handlePublish(
                event,
                params,
                viewIds
            )
        ) {
            return
        }
        // Lifecycle events map to their own notifications, and H5 log messages are only traced.
        // Every other event, including a null name, canvas events and appDataChange, is forwarded
        // to the page subscribers with the parsed webview ids.
        when (event) {
            "custom_event_serviceReady" -> notifyServiceReady(params)
            "custom_event_serviceStart" -> notifyServiceStart(params)
            "custom_event_onLaunchCalled" -> notifyLaunchCalled()
            "custom_event_appDataChange" -> notifyPageSubscribe(
                event,
                params,
                viewIds
            )
            "custom_event_H5_LOG_MSG" -> FinAppTrace.d(TAG, params)
            "custom_event_initLogs" -> notifyPageSubscribe(
                event,
                params,
                viewIds
            )
            null -> notifyPageSubscribe(event, params, viewIds)
            else -> {
                if (event.contains("custom_event_canvas")) {
                    notifyPageSubscribe(event, params, viewIds)
                } else {
                    notifyPageSubscribe(event, params, viewIds)
                }
            }
        }
    }

    /**
     * Same verbatim formatting as callback, but it targets the FinChatJSBridge web callback
     * handler.
     */
    override fun webCallback(callbackId: String?, result: String?) {
        XLog.log(finAppInfo.appId, "webCallback", null, result)
        val function =
            String.format(
                "javascript:FinChatJSBridge.webInvokeCallbackHandler(%s,%s)",
                callbackId,
                result
            )
        loadJavaScript(function, false)
    }

    /**
     * Only logs; web invokes are not dispatched anywhere here.
     */
    override fun webInvoke(event: String?, params: String?, callbackId: String?) {
        XLog.log(finAppInfo.appId, "webInvoke", event, params)
    }

    /**
     * Unlike publish, there is no vConsole or lifecycle handling; every event goes straight to the
     * web subscribers.
     */
    override fun webPublish(event: String?, params: String?, viewIds: String?) {
        FinAppTrace.d(
            TAG,
            String.format(
                "service webPublish(), event=%s, params=%s, viewIds=%s",
                event,
                params,
                viewIds
            )
        )
        XLog.log(finAppInfo.appId, "webPublish", event, params)
        notifyWebSubscribe(event, params, viewIds)
    }

    /**
     * Synchronous variant with no callback id: the APIs manager's dispatchSync result is returned
     * directly to the JS caller.
     */
    override fun invoke(event: String?, params: String?): String? {
        XLog.log(finAppInfo.appId, "invoke", event, params)
        return appService.mApisManager.dispatchSync(Event(event, params))
    }

    /**
     * Here the script is only logged, and only when evaluate is true, so the callback paths, which
     * pass false, log nothing at this point.
     */
    override fun loadJavaScript(js: String, evaluate: Boolean) {
        if (evaluate) {
            XLog.logJs(finAppInfo.appId, js)
        }
    }

    /**
     * Forwards an event into the app service through subscribeHandler4.
     */
    fun dispatchToService(event: String?, params: String?) {
        appService.subscribeHandler4(event, params)
    }

    /**
     * Same id parsing as notifyPageSubscribe, but it delivers to the web subscribe handler.
     */
    private fun notifyWebSubscribe(event: String?, params: String?, pageWebviewIds: String?) {
        eventListener.notifyWebSubscribeHandler(
            event,
            params,
            JsonUtils.parseToIntArray(pageWebviewIds)
        )
    }

    companion object {
        private const val TAG = "AbsJSEngine"
    }
}
