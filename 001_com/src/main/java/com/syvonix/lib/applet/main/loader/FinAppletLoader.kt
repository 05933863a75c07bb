/*
 * Drives one applet inside its host activity: it turns download and info results into service
 * setup or error screens, and forwards activity lifecycle and bridge events to the JavaScript
 * service, the API managers and the page manager. Setup runs once, from launchApplet or
 * onAppletDownloadSuccess on the UI thread. It creates the managers and then appService, whose
 * initialization is the gate that dispatch checks. Before that point, lifecycle forwarding is
 * skipped, so setup replays onStart and onResume if the activity has already passed those states.
 * Load events go through sendEvent into event records, performance traces and the state manager,
 * and pendingReadyParams holds a ready notice until the service can take it.
 */
package com.syvonix.lib.applet.main.loader

import android.content.Intent
import android.util.Log
import android.webkit.ValueCallback
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiManager
import com.syvonix.lib.applet.api.WebApisManager
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.debug.remote.RemoteDebugManager
import com.syvonix.lib.applet.util.orDefault
import com.syvonix.lib.applet.util.parseQuery
import com.syvonix.lib.applet.util.replaceApplet as replaceAppletText
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.jsengine.AppServiceView
import com.syvonix.lib.applet.lifecycle.Lifecycle
import com.syvonix.lib.applet.lifecycle.LifecycleObserver
import com.syvonix.lib.applet.main.AppletUpdateManager
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.event.FinAppletEventManager
import com.syvonix.lib.applet.main.event.IFinAppletEventCallback
import com.syvonix.lib.applet.main.isLocalApplet
import com.syvonix.lib.applet.main.isOfflineApplet
import com.syvonix.lib.applet.main.state.AppletStateManager
import com.syvonix.lib.applet.main.state.IFinAppletStateManager
import com.syvonix.lib.applet.main.state.status.PendingState
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.rest.api.getAppletApi
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.PrivacySetting
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.sdk.model.Performance
import com.syvonix.lib.applet.sync.FinAppDownloader
import com.syvonix.lib.applet.sync.FinAppletSyncer
import com.syvonix.lib.applet.utils.PathUtils
import com.google.gson.JsonObject
import org.json.JSONObject
import java.util.Arrays
import java.util.LinkedHashMap

internal class FinAppletLoader(
    private val activity: FinAppHomeActivity
) : LoaderCallbacks {

    /**
     * Assigned in initApisManagers before appService, so once hasAppService is true both managers
     * are set; code that reaches them only through dispatch cannot hit an uninitialized lateinit.
     */
    private lateinit var apisManager: ApiManager
    private lateinit var webApisManager: WebApisManager
    /**
     * Readable through the interface but assigned only here, once; whether it is initialized
     * decides if dispatch runs its action or drops it.
     */
    override lateinit var appService: AppServiceView
        private set
    /**
     * Ready parameters kept when notifyServiceReadyDone arrives before the service is ready;
     * onServiceReady flushes them with fromPending=true and then clears the field.
     */
    private var pendingReadyParams: String? = null
    /**
     * Set by onServiceStart when the framework was not yet loaded, so onServiceReady does not call
     * syncApplet a second time.
     */
    private var reloadRequested: Boolean = false
    /**
     * Created once and reused, so removeLifecycleObserver hands the registry the same instance
     * that registerLifecycleObserver added.
     */
    private var lifecycleObserver: LifecycleObserver? = null
    /**
     * Set right after the request is enqueued, not when it completes, so a failed privacy request
     * is not sent again by this loader.
     */
    private var privacyRequested: Boolean = false

    /**
     * Adapter handed to the load entry so that every load step reports back through sendEvent,
     * using that method's defaults for info and time.
     */
    val finAppletEventCallback: IFinAppletEventCallback by lazy {
        object : IFinAppletEventCallback {
            override fun onEvent(eventName: String, isMainContext: Boolean, extra: Map<String, Any?>?) {
                sendEvent(eventName, isMainContext = isMainContext, extra = extra)
            }
        }
    }
    val finAppletLoadEntry: IFinAppletLoadEntry by lazy { FinAppletLoadEntry(activity, finAppletEventCallback) }
    val finAppletEventManager: FinAppletEventManager by lazy { FinAppletEventManager() }
    override val finAppletStateManager: IFinAppletStateManager by lazy { AppletStateManager(activity) }
    /**
     * Read eagerly at construction, unlike the lazy members, so activity.finAppletContainer must
     * already be usable when the loader is built.
     */
    private val launchTracker = container.appDataSource
    val appletUpdateManager: AppletUpdateManager by lazy { AppletUpdateManager(activity) }
    /**
     * Built on first access from the container's config and store config as they are at that
     * moment.
     */
    override val finAppDownloader: FinAppDownloader by lazy {
        FinAppDownloader(activity.application, finAppConfig, finStoreConfig)
    }

    init {
        LoaderRegistry.register(activity, this)
    }

    companion object {
        private const val TAG = "FinAppletLoader"
    }

    private fun hasAppService(): Boolean {
        // Uses the lateinit reflection check, so it becomes true at the moment initApisManagers
        // assigns appService.
        return this::appService.isInitialized
    }

    private fun registerLifecycleObserver() {
        if (lifecycleObserver == null) {
            lifecycleObserver = object : LifecycleObserver {}
        }
        val observer = lifecycleObserver!!
        activity.lifecycleRegistry.addObserver(observer)
    }

    private fun removeLifecycleObserver() {
        lifecycleObserver?.let {
            activity.lifecycleRegistry.removeObserver(it)
        }
    }

//////////////////////////// Initialization ////////////////////////////////////////////////////////

    private fun initApisManagers() {
        // Order matters here: the container is initialized first so that appId and frameworkPath
        // are ready, and both managers are created and started before AppServiceView, which
        // receives apisManager. The appService assignment then opens dispatch. Package sync and
        // binding into the container come last.
        FinAppTrace.d(TAG, "onCreate")
        container.initApplet(finAppInfo.appId, appId, frameworkPath, finAppConfig)
        container.initComponents()
        apisManager = ApiManager(activity, this, appConfig)
        apisManager.onCreate()
        webApisManager = WebApisManager(activity, this, appConfig)
        webApisManager.onCreate()
        appService = AppServiceView(activity, this, apisManager)
        registerLifecycleObserver()
        launchTracker.init(activity.application)
        syncAppletPackage()
        container.bindApisManagers(webApisManager, apisManager, appService)
    }

    private fun requestPrivacySetting() {
        // Sends the request only for remote, non-offline applets whose privacySettingType equals
        // 2, and at most once per loader.
        if (!isLocalApplet(finAppInfo) && !isOfflineApplet(finAppInfo)
            && finAppInfo.privacySettingType == 2 && !privacyRequested) {
            val appletApi = getAppletApi()
            val finStoreConfigStr = gSon.toJson(finAppInfo.finStoreConfig)
            val call = appletApi.getAppletPrivacySetting(finStoreConfigStr, finAppInfo.appId)
            // Asynchronous Retrofit call, so this method returns before the response; the
            // callbacks only store or log and never touch the loader state.
            call.enqueue(object : Callback<ApiResponse<PrivacySetting>> {
                override fun onFailure(call: Call<ApiResponse<PrivacySetting>>, t: Throwable) {
                    FinAppTrace.d("RestUtil", "request onFailure:" + t.localizedMessage)
                    Log.e(TAG, "getAppletPrivacySetting fail", t)
                }

                override fun onResponse(call: Call<ApiResponse<PrivacySetting>>, response: Response<ApiResponse<PrivacySetting>>) {
                    if (response.isSuccessful()) {
                        val body = response.body() as ApiResponse<PrivacySetting>
                        body.data?.let {
                            // Only a non-null data payload is saved to the privacy-setting store;
                            // an empty success only logs.
                            StoreManager.getInstance(activity.application).getPrivacySettingStore().save(it)
                        }
                        Log.d(TAG, "getAppletPrivacySetting success")
                    } else {
                        FinAppTrace.d("RestUtil", "response is not successful:$response")

                        val errorBody = response.errorBody()?.string()
                        // Uses the error text parsed from the error body when it is non-blank, and
                        // otherwise falls back to the raw body string, which may be null.
                        val msg = errorBody.getResponseError()?.error?.takeIf { it.isNotBlank() } ?: errorBody

                        Log.e(TAG, "getAppletPrivacySetting fail", Throwable(msg))
                    }
                }

            })
            privacyRequested = true
        }

    }

    override fun notifyPageSubscribeHandler(event: String?, params: String?, viewIds: IntArray?) {
        FinAppTrace.d(TAG, "notifyPageSubscribeHandler(${Arrays.toString(viewIds)}, $event, $params)")
        // Forwarded whether or not appService exists; the pageManager getter requires the
        // container to hold a page manager.
        pageManager.notifyPageSubscribeHandler(event, params, viewIds)
    }

    override fun notifyServiceLoadPackageJs(
        packages: List<Package>,
        valueCallback: ValueCallback<String>
    ) {
        appService.injectPackageJs(packages, valueCallback)
    }

    override fun notifyServiceSubscribeHandler(event: String?, params: String?, viewId: Int) {
        // Runs only after setup: the event goes to the JavaScript service first, and only then do
        // two event names get extra native handling.
        dispatch({ loader ->
            FinAppTrace.d(TAG, String.format("notifyServiceSubscribeHandler('%s', %s, %s)", event, params, viewId))
            loader.appService.subscribeHandler(event, params, viewId)
            when (event) {
                "DOMContentLoaded" -> {
                    FinAppTrace.d(TAG, "DOMContentLoaded")
                    // Records cold start once: the page that finished loading must be the launch
                    // page. That page is the non-blank start pageURL, or else the app config root
                    // path, with a leading slash removed. For example, pageURL "/pages/home/index"
                    // gives "pages/home/index", which is contained in the page path
                    // "pages/home/index.html", so "cold_start" is recorded with that path.
                    if (!launchTracker.isColdStartRecorded()) {
                        val page = pageManager.getPage(viewId)
                        if (page != null) {
                            val startPageUrl = launchTracker.startParams?.pageURL?.takeIf { it.isNotBlank() }
                                ?: appConfig.rootPath
                            val startPath = startPageUrl.removePrefix("/")
                            val pagePath = page.pagePath
                            if (pagePath != null && pagePath.contains(startPath)) {
                                loader.finAppletStateManager.recordLaunchEvent("cold_start", pagePath)
                            }
                        }
                    }
                }
                "custom_event_PAGE_EVENT" -> {
                    // Expects params as JSON carrying data.eventName; non-blank text that is not a
                    // JSON object makes the JSONObject constructor throw out of this handler.
                    if (!params.isNullOrBlank()) {
                        val subPageOptions = JSONObject(params).optJSONObject("data")
                        val eventName = subPageOptions?.optString("eventName")
                        // Only the "__DOMReady" page event of a known sub-page is reported, as
                        // ready, to the container by its path.
                        if (eventName == "__DOMReady") {
                            val subPage = pageManager.getSubPage(viewId)
                            if (subPage != null) {
                                container.onPageReady(subPage.path)
                            }
                        }
                    }
                }
            }
        })
    }

    override fun notifyWebSubscribeHandler(event: String?, params: String?, viewIds: IntArray?) {
        FinAppTrace.d(TAG, "notifyWebSubscribeHandler(${Arrays.toString(viewIds)}, $event, $params)")
        pageManager.notifyWebSubscribeHandler(event, params, viewIds)
    }

//////////////////////////// Activity Lifecycle ////////////////////////////////////////////////////

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: ICallback?
    ) {
        // Results are delivered only after setup; if the service does not exist yet, they go to no
        // one, since no fallback is given.
        dispatch({
            apisManager.onActivityResult(requestCode, resultCode, data)
            webApisManager.onActivityResult(requestCode, resultCode, data)
            pageManager.onActivityResult(requestCode, resultCode, data)
        })
    }

    override fun onNewIntent(intent: Intent) {
        dispatch({
            apisManager.onNewIntent(intent)
            webApisManager.onNewIntent(intent)
        })
    }

    override fun onStart() {
        finAppletStateManager.currentState.onStart()
    }

    override fun onResume() {
        // Outside the pending state, the foreground event carrying the current page parameters is
        // sent to the service before the preload web view and the managers resume. The state
        // object is told last in every case.
        if (finAppletStateManager.currentState !is PendingState) {
            loadJavaScript(gSon.toJson(buildPageParams()))
        }
        if (finAppletStateManager.currentState !is PendingState) {
            dispatch({
                val preLoadWebView = pageManager.getPreloadWebView()
                preLoadWebView?.onResume()
                apisManager.onResume()
                webApisManager.onResume()
            })
        }
        finAppletStateManager.currentState.onResume()
    }

    override fun onPause() {
        // Managers are paused first, and only if setup happened; the current state is always
        // notified afterwards.
        dispatch({
            apisManager.onPause()
            webApisManager.onPause()
        })
        finAppletStateManager.currentState.onPause()
    }

    override fun onStop() {
        // The background event reaches the service before the state object handles the stop.
        registerEnterBackground()
        finAppletStateManager.currentState.onStop()
    }

    override fun onDestroy() {
        // A remote debug session, started in onServiceStart for the same appType, is stopped
        // before the managers and pages are destroyed.
        if (finAppInfo.appType == "remoteDebug") {
            RemoteDebugManager.stop()
        }
        removeLifecycleObserver()
        dispatch({
            apisManager.onDestroy()
            webApisManager.onDestroy()
            pageManager.onDestroy()
        })
        finAppletStateManager.currentState.onDestroy()
    }

//////////////////////////// Applet Lifecycle //////////////////////////////////////////////////////

    override fun loadApplet(finAppInfo: FinAppInfo) {
        // The state is told about the load before any loading starts. Offline is checked before
        // local, so an applet that matches both loads as offline. An appType outside the listed
        // names starts no load at all.
        finAppletStateManager.currentState.onLoadApplet()
        when {
            isOfflineApplet(finAppInfo) -> finAppletLoadEntry.loadOfflineApplet(finAppInfo)
            isLocalApplet(finAppInfo) -> finAppletLoadEntry.loadLocalApplet(finAppInfo)
            else -> {
                when (finAppInfo.appType) {
                    "release" -> finAppletLoadEntry.loadReleaseApplet(finAppInfo)
                    "trial" -> finAppletLoadEntry.loadTrialApplet(finAppInfo)
                    "review" -> finAppletLoadEntry.loadReviewApplet(finAppInfo)
                    "development" -> finAppletLoadEntry.loadDevelopmentApplet(finAppInfo)
                    "temporary",
                    "remoteDebug" -> finAppletLoadEntry.loadDebugApplet(finAppInfo)
                }
            }
        }
    }

    /**
     * Returns whether the new info was applied. Offline and local applets are always applied. A
     * remote one is applied and reloaded only when both the new and the current info are "release"
     * and no download of it is running. For example, a current "trial" with an incoming "release"
     * returns false and changes nothing.
     */
    override fun updateFinAppInfo(finAppInfo: FinAppInfo): Boolean {
        val update = {
            activity.finAppletContainer.updateFinAppInfo(finAppInfo)
        }
        when {
            isOfflineApplet(finAppInfo) -> {
                update()
                return true
            }
            isLocalApplet(finAppInfo) -> {
                update()
                return true
            }
            else -> {
                val appType = finAppInfo.appType
                if (appType == "release" &&
                    appType == container.finAppInfo.appType &&
                    !finAppDownloader.isDownloading(finAppInfo)) {
                    update()
                    finAppletLoadEntry.loadReleaseApplet(finAppInfo)
                    return true
                }
                return false
            }
        }
    }

    /**
     * Every event is recorded first, as a package event when info names a package. Known names
     * then open or close a performance trace, and each start and done pair uses the same category
     * and name so the two match up. Names not listed here are only recorded.
     */
    override fun sendEvent(eventName: String, info: String?, time: Long, isMainContext: Boolean, extra: Map<String, Any?>?) {
        if (info == null) {
            finAppletEventManager.recordEvent(finAppInfo.appId, eventName, time)
        } else {
            finAppletEventManager.recordPackageEvent(finAppInfo.appId, info, eventName, time)
        }
        with(launchTracker.performanceManager) {
            // packageSize must be a Long or absent; any other boxed type, such as an Int, fails
            // this cast.
            val packageSize = extra?.get("packageSize") as Long?
            when (eventName) {

                // 开始加载小程序
                "start" -> {
                    traceEventStart(Performance("navigation", "appLaunch", ts = time))
                }
                // 加载小程序结束
                "success" -> {
                    traceEventEnd(Performance("navigation", "appLaunch", ts = time))
                }
                // 开始处理启动参数
                "launch_applet_start" -> {
                    traceEventStart(Performance("inner", "processLaunch", ts = time))
                }
                // 处理启动参数结束
                "launch_applet_done" -> {
                    traceEventEnd(Performance("inner", "processLaunch", ts = time))
                }
                // 开始处理小程序信息
                "get_applet_info_start" -> {
                    traceEventStart(Performance("navigation", "appInfo", ts = time))
                }
                // 处理小程序信息结束
                "get_applet_info_done" -> {
                    traceEventEnd(Performance("navigation", "appInfo", ts = time))
                }
                // 开始处理框架信息
                "get_framework_info_start" -> {
                    traceEventStart(Performance("navigation", "frameworkInfo", ts = time))
                }
                // 处理框架信息结束
                "get_framework_info_done" -> {
                    traceEventEnd(Performance("navigation", "frameworkInfo", ts = time))
                }
                // 开始下载框架
                "download_framework_start" -> {
                    traceEventStart(Performance("loadPackage", "downloadFramework", ts = time))
                }
                // 下载框架结束
                "download_framework_done" -> {
                    traceEventEnd(Performance("loadPackage", "downloadFramework", ts = time, size = packageSize))
                }
                // 开始解压框架
                "unzip_framework_start" -> {
                    traceEventStart(Performance("loadPackage", "unzipFramework", ts = time))
                }
                // 解压框架结束
                "unzip_framework_done" -> {
                    traceEventEnd(Performance("loadPackage", "unzipFramework", ts = time, size = packageSize))
                }
                // 开始下载小程序
                "download_applet_start" -> {
                    // Main-package and sub-package download and unzip events share the trace names
                    // "downloadPackage" and "unzipApp"; the info value, passed as the page, tells
                    // them apart.
                    traceEventStart(Performance("loadPackage", "downloadPackage", info, time, page = info))
                }
                // 下载小程序结束
                "download_applet_done" -> {
                    traceEventEnd(Performance("loadPackage", "downloadPackage", info, time, page = info, size = packageSize))
                }
                // 开始解压小程序
                "unzip_applet_start" -> {
                    traceEventStart(Performance("loadPackage", "unzipApp", info, time, page = info))
                }
                // 解压小程序结束
                "unzip_applet_done" -> {
                    traceEventEnd(Performance("loadPackage", "unzipApp", info, time, page = info, size = packageSize))
                }
                // 开始下载分包
                "download_sub_package_start" -> {
                    traceEventStart(Performance("loadPackage", "downloadPackage", info, time, page = info))
                }
                // 下载分包结束
                "download_sub_package_done" -> {
                    traceEventEnd(Performance("loadPackage", "downloadPackage", info, time, page = info, size = packageSize))
                }
                // 开始解压分包
                "unzip_sub_package_start" -> {
                    traceEventStart(Performance("loadPackage", "unzipApp", info, time, page = info))
                }
                // 解压分包结束
                "unzip_sub_package_done" -> {
                    traceEventEnd(Performance("loadPackage", "unzipApp", info, time, page = info, size = packageSize))
                }
            }
        }
        // Only main-context events move the state machine forward.
        if (isMainContext) {
            finAppletStateManager.onLoadEvent(eventName)
        }
    }

    override fun setReferrerInfo(appId: String, extraData: String?) {
        // The result has the form {"appId": ..., "extraData": {...}}; a null extraData becomes an
        // empty object.
        val referrerInfo = JsonObject().apply {
            addProperty("appId", appId)
            add("extraData", gSon.fromJson<JsonObject>(extraData ?: "{}", JsonObject::class.java))
        }
        if (finAppInfo.startParams != null) {
            finAppInfo.startParams?.referrerInfo = referrerInfo
        } else {
            // With no start parameters yet, new ones are created that carry only the referrer
            // info.
            finAppInfo.startParams = FinAppInfo.StartParams(null, null, null, referrerInfo)
        }
    }

    override fun launchApplet() {
        // Setup runs on the UI thread and only on the first call. Later calls do nothing.
        activity.runOnUiThread {
            if (!hasAppService()) {
                initApisManagers()
                // Lifecycle callbacks that ran before setup skipped the managers, so the ones the
                // activity has already reached are replayed here in order.
                if (activity.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    onStart()
                }
                if (activity.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    onResume()
                }
            }
        }
    }

    override fun onAppletDownloadSuccess(fromCache: Boolean) {
        activity.runOnUiThread {
            // The update manager learns of the download result on every call, even when the
            // service already exists and setup is skipped.
            appletUpdateManager.onDownloadResult(fromCache, true)
            if (!hasAppService()) {
                initApisManagers()
                if (activity.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    onStart()
                }
                if (activity.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    onResume()
                }
            }
        }
    }

    private fun loadJavaScript(params: String) {
        dispatch({ loader ->
            loader.appService.subscribeHandler("onAppEnterForeground", params, pageManager.getTopViewId())
        })
        // Zero means no start time yet, so only the first foreground event sets the app start
        // time.
        if (launchTracker.getAppStartTime() == 0L) {
            launchTracker.setAppStartTime(System.currentTimeMillis())
        }
    }

    override fun onGetAppletInfoSuccess(fromCache: Boolean, hasNewVersion: Boolean) {
        // Runs on the caller's thread; this is safe to do because the request is enqueued
        // asynchronously.
        requestPrivacySetting()
        activity.runOnUiThread {
            appletUpdateManager.onAppletInfoResult(fromCache, hasNewVersion)
        }
    }

    override fun onAppletDownloadFailure(fromCache: Boolean, title: String, message: String) {
        // A failed download shows the error only when it was not served from cache; a blank
        // message is replaced by the localized download-failed text.
        if (!fromCache) {
            finAppletStateManager.showError(Error(11004, title, if (message.isBlank()) {
                activity.getString(R.string.fin_applet_service_exception_download_failed)
            } else {
                message
            }), false)
        }
        activity.runOnUiThread {
            appletUpdateManager.onDownloadResult(fromCache, false)
        }
    }

    override fun onGetAppletInfoFailure(hasDownloadedApplet: Boolean, title: String, message: String) {
        FinAppTrace.d(TAG, "onGetAppletInfoFailure title=$title message=$message hasDownloadedApplet=$hasDownloadedApplet")
        // hasDownloadedApplet is passed both to the error display and, as the fromCache flag, to
        // the update manager.
        finAppletStateManager.showError(Error(15015, title, message), hasDownloadedApplet)
        activity.runOnUiThread {
            appletUpdateManager.onAppletInfoResult(hasDownloadedApplet, false)
        }
    }

    override fun onGetPackageFailed(path: String?, pack: Package?, code: Int, message: String?) {
        FinAppTrace.d(TAG, "onGetPackageFailed $path, $pack")
        // With a package, the given message is shown, or the package-failed text if none is given;
        // without one, the page-not-found text is shown and the message is ignored.
        if (pack != null) {
            finAppletStateManager.showError(
                Error(
                    code, "", message.orDefault(activity.getString(R.string.fin_applet_get_package_failed))
                ), false
            )
        } else {
            finAppletStateManager.showError(
                Error(code, "", activity.getString(R.string.fin_applet_page_not_found)), false
            )
        }
    }

    override fun onPageEvent(event: String?, params: String?, callback: ICallback?) {
        activity.finAppletContainer.onPageEvent(event, params, false, callback)
    }

    override fun onApplyUpdate() {
        activity.finAppletContainer.relaunch()
    }

////////////////////////////// App Service //////////////////////////////////////////////////////

    override fun onLaunchCalled() {
        FinAppTrace.d(TAG, "onLaunchCalled()")
        activity.runOnUiThread {
            appletUpdateManager.onLaunchCalled()
        }
    }

    override fun onServiceLoading() {
        FinAppTrace.d(TAG, "onServiceLoading()")
        finAppContainer.onServiceLoading(appService)
    }

    override fun onServiceStart() {
        FinAppTrace.d(TAG, "onServiceStart()")
        // Remote debugging connects with the channel and url from the debug info, either of which
        // may be null.
        if (finAppInfo.appType == "remoteDebug") {
            val debugInfo = finAppInfo.debugInfo
            RemoteDebugManager.start(activity,
                    debugInfo?.channelId,
                    debugInfo?.url)
        }
        // If the service starts before the framework load is recorded, the loading state is shown
        // now and the flag keeps onServiceReady from showing it again.
        if (!launchTracker.getLoadState().isFrameworkLoaded()) {
            reloadRequested = true
            syncApplet()
        }
    }

    override fun onServiceReady() {
        FinAppTrace.d(TAG, "onServiceReady()")
        if (!reloadRequested) {
            syncApplet()
        }
        // Flushes any ready notice queued before the service became ready; the page manager is
        // told afterwards.
        notifyServiceReadyDone(pendingReadyParams, true)
        pageManager.onServiceReady()
    }

    override fun recordStartEvent() {
        // The same timestamp is used for two of the recorded times, and missing text fields are
        // recorded as empty strings.
        val currentTimeMillis = System.currentTimeMillis()
        eventRecorder.recordAppletStart(
            finAppInfo.appId ?: "",
            finAppInfo.appVersion ?: "",
            finAppInfo.sequence,
            finAppInfo.isGrayVersion,
            finAppInfo.frameworkVersion ?: "",
            finAppInfo.groupId ?: "",
            finStoreConfig.apiServer,
            currentTimeMillis,
            launchTracker.getAppStartTime(),
            currentTimeMillis,
            container.topPage?.pagePath ?: ""
        )
    }

    fun updateAppletUsage() {
        // Counts usage only for release applets that have a non-blank id and an existing store
        // record. It adds one to numberUsed and stamps the current time. The record is then
        // written to both the applet store and the gray-release store under the configured user
        // id.
        if ("release" == finAppInfo.appType) {
            val appId = finAppInfo.appId
            if (!appId.isNullOrBlank()) {
                val appletStore = storeManager.getAppletStore()
                val app = storeManager.getAppletStore().getApplet(appId)
                app?.let {
                    it.numberUsed = it.numberUsed + 1
                    it.timeLastUsed = System.currentTimeMillis()
                    appletStore.update(it)
                    val grayReleaseStore = storeManager.getGrayReleaseStore()
                    grayReleaseStore.update(it, finAppConfig.userId)
                }
            }
        }
    }

    /**
     * Runs action with this loader once appService exists. Otherwise it runs the fallback if one
     * is given, and if not, the action is dropped.
     */
    override fun dispatch(action: (LoaderCallbacks) -> Unit, function: (() -> Unit)?) {
        if (hasAppService()) {
            action(this)
        } else if (function != null) {
            function()
        }
    }

    override fun evaluateServiceSubscribeHandler(name: String?, params: String?, viewId: Int, callback: ValueCallback<String>?) {
        dispatch({
            it.appService.subscribeHandler(name, params, viewId, callback)
        })
    }

    override fun notifyServiceReadyDone(params: String?, fromPending: Boolean) {
        // There are three paths. A pending flush sends any stored params and then clears them. If
        // the service is ready, the params, or "{}" when null, go out at once. Otherwise they are
        // stored. The ready check reads appService directly, so a call with fromPending=false
        // needs setup to have happened.
        if (fromPending) {
            pendingReadyParams?.let {
                notifyServiceSubscribeHandler("onServiceReadyDone", it, 0)
                pendingReadyParams = null
            }
        } else if (appService.isReady()) {
            notifyServiceSubscribeHandler("onServiceReadyDone", params ?: "{}", 0)
        } else {
            pendingReadyParams = params ?: "{}"
        }
    }

    override fun onNetworkStatusChange(isConnected: Boolean, networkType: String) {
        dispatch({
            // Sent to the top view as, for example, {"isConnected":true,"networkType":"wifi"}.
            val params = JsonObject().apply {
                addProperty("isConnected", isConnected)
                addProperty("networkType", networkType)
            }
            it.appService.subscribeHandler("onNetworkStatusChange", params.toString(), pageManager.getTopViewId())
        })
    }

////////////////////////////// Utils ///////////////////////////////////////////////////////////////

    private fun syncApplet() {
        // Only asks the state manager to show loading; no synchronization starts here.
        finAppletStateManager.showLoading(false)
    }

    private fun syncAppletPackage() {
        FinAppTrace.d(TAG, "sync app")
        // When sync succeeds, the framework must also exist on disk before the tracker and state
        // are marked as loaded and usage is counted. If it is missing, a framework-load error is
        // shown instead.
        FinAppletSyncer().sync(activity, finAppInfo, object : FinSimpleCallback<Any>() {
            override fun onSuccess(result: Any?) {
                activity.runOnUiThread {
                    if (PathUtils.isFrameworkExists(activity, appId, frameworkPath)) {
                        launchTracker.getLoadState().onFrameworkLoaded()
                        finAppletStateManager.onFrameworkLoaded()
                        updateAppletUsage()
                    } else {
                        finAppletStateManager.showError(Error(12000, "", activity.getString(R.string.fin_applet_framework_load_failed)), false)
                    }
                }
            }

            override fun onError(code: Int, error: String?) {
                // Unlike onSuccess, this shows the unzip error without switching to the UI thread,
                // with the applet text substituted into the message.
                finAppletStateManager.showError(Error(12000, "", activity.getString(R.string.fin_applet_unzip_failed).replaceAppletText(finAppConfig.appletText)), false)
            }

            override fun onProgress(status: Int, info: String?) {
                // Progress status 103 is reported as unzip start, and 104 as unzip done with info
                // as the package size; 104 needs info to be a numeric string or null.
                when (status) {
                    103 -> {
                        sendEvent("unzip_applet_start", isMainContext = true)
                    }
                    104 -> {
                        sendEvent("unzip_applet_done", isMainContext = true, extra = mapOf("packageSize" to info?.toLong()))
                    }
                }
            }
        })
    }

    private fun registerEnterBackground() {
        dispatch({ loader ->
            loader.appService.subscribeHandler("onAppEnterBackground", "{\"mode\":\"hang\"}", pageManager.getTopViewId())
        })
    }

    private fun buildPageParams(): Map<String, Any?> {
        // Keeps insertion order, so the JSON keys follow the order they are added below.
        val map = LinkedHashMap<String, Any?>()
        val topPage = container.topPage
        if (topPage != null) {
            // The path drops the query and the ".html" suffix, and the query is parsed separately.
            // For example, "pages/a/index.html?id=3" gives the path "pages/a/index" with the query
            // parsed from "id=3".
            map["path"] = topPage.pagePath?.substringBefore("?")?.removeSuffix(".html")
            map["query"] = if (topPage.pagePath?.contains("?") == true) {
                topPage.pagePath.substringAfter("?").parseQuery()
            } else null
            if (finAppInfo.startParams?.referrerInfo != null) {
                map["referrerInfo"] = finAppInfo.startParams?.referrerInfo
            }
            if (container.isRelaunched) {
                map["relaunch"] = true
            }
        } else if (finAppInfo.startParams != null) {
            map["path"] = finAppInfo.startParams?.pageURL
            map["query"] = finAppInfo.startParams?.launchParams?.let { it.parseQuery() }
            map["referrerInfo"] = finAppInfo.startParams?.referrerInfo
        }
        return map
    }

    /**
     * These getters read the container on every access, so they always reflect its current values;
     * the finAppContainer and pageManager getters throw if the container has not set them.
     */
    private val finAppConfig: FinAppConfig
        get() = container.finAppConfig
    private val finAppInfo: FinAppInfo
        get() = container.finAppInfo
    private val container
        get() = activity.finAppletContainer
    private val appId: String
        get() = container.appId
    private val finStoreConfig: FinStoreConfig
        get() = container.finStoreConfig
    private val frameworkPath: String
        get() = container.frameworkPath
    private val finAppContainer
        get() = container.finAppContainer!!
    private val pageManager
        get() = container.pageManager!!
    private val appConfig: AppConfig
        get() = container.appConfig
    private val storeManager
        get() = StoreManager.getInstance(activity.application)
}
