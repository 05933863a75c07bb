package com.syvonix.lib.applet.main

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiManager
import com.syvonix.lib.applet.api.WebApisManager
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.download.AppletDownloader
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.jsengine.AppServiceView
import com.syvonix.lib.applet.main.events.EventHandler
import com.syvonix.lib.applet.main.events.EventQueueManager
import com.syvonix.lib.applet.main.events.FinAppletApiEvent
import com.syvonix.lib.applet.page.PageChangeListener
import com.syvonix.lib.applet.page.PageManager
import org.json.JSONObject
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.f.domain.DomainChecker
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import com.syvonix.lib.applet.main.holder.AppContextHolder
import com.syvonix.lib.applet.main.state.ServiceReadyState
import com.syvonix.lib.applet.main.state.ServiceStartState
import com.syvonix.lib.applet.modules.appletloadinglayout.FinAppletDefaultLoadingPage
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.page.PageView
import com.syvonix.lib.applet.page.view.CapsuleView
import com.syvonix.lib.applet.page.view.g.VConsoleManager
import com.syvonix.lib.applet.performance.ActivityPerformanceManager
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager
import com.syvonix.lib.applet.utils.PathUtils

/**
 * What one applet screen holds for the applet it runs: its info and configs, the page area, the
 * loading page, the debug console, its HTTP client and its domain rules. It is the applet's
 * [FinAppContext] for the API handlers.
 */
class FinAppletContainer(
    private val activity: FinAppHomeActivity,
    finAppInfo: FinAppInfo
) : FinAppContextInner {

    /** Told once the applet's app config is known. */
    interface ConfigListener {
        fun onConfigInitialized(appConfig: AppConfig)
    }

    @get:JvmName("finAppInfoValue")
    var finAppInfo: FinAppInfo = finAppInfo
        private set

    val appId: String
        @JvmName("appIdValue") get() = finAppInfo.appId.orEmpty()

    /** The SDK configuration the applet runs with (taken when the screen opens). */
    @JvmField
    val finAppConfig: FinAppConfig = AppContextHolder.finAppConfig

    val finStoreConfig: FinStoreConfig
        get() = finAppInfo.finStoreConfig

    val appConfig: AppConfig
        @JvmName("appConfigValue") get() = activity.mAppConfig

    /** The unpacked base library the applet runs on. */
    val frameworkPath: String
        get() = PathUtils.getFrameworkDir(activity, finStoreConfig.storeName, finAppInfo.frameworkVersion).absolutePath

    /** The page area; set by the screen once its views exist. */
    var finAppContainer: FinAppContainer? = null

    val loadingPage: IFinAppletLoadingPage by lazy { FinAppletDefaultLoadingPage(activity) }

    /** True after the applet was started again in the running screen. */
    var isRelaunched: Boolean = false

    private val configListeners = mutableListOf<ConfigListener>()
    private var configInitialized = false
    @get:JvmName("vConsoleManagerValue")
    private val vConsoleManager by lazy { VConsoleManager(activity) }
    @get:JvmName("okHttpUtilValue")
    private val okHttpUtil by lazy { OkHttpUtil(this) }
    private val performanceManager by lazy { ActivityPerformanceManager(activity) }
    private var startParams: FinAppInfo.StartParams? = finAppInfo.startParams
    private var domainChecker: DomainChecker? = domainCheckerOf(finAppInfo)
    private var domainCrtChecker: DomainCrtChecker? = null
    private var loadOptions = LoadOptions()

    fun getVConsoleManager(): VConsoleManager = vConsoleManager

    /** What the screen keeps for the running applet: start params, package scripts, page web views. */
    @get:JvmName("appDataSourceValue")
    val appDataSource: AppDataSource by lazy { AppDataSource(activity) }

    fun getAppDataSource(): AppDataSource = appDataSource

    /** The page stack; exists once the applet's APIs and JS service are bound. */
    @get:JvmName("pageManagerValue")
    var pageManager: PageManager? = null
        private set

    fun getPageManager(): PageManager? = pageManager

    private var appService: AppServiceView? = null
    private var webApisManager: WebApisManager? = null
    private var apisManager: ApiManager? = null
    private val apiEventQueue = EventQueueManager()
    private val launchStatus = LaunchStatus()

    /** Whether the JS service has loaded. */
    fun getLaunchState(): LaunchStatus = launchStatus

    /** Tells the loader what the JS service reports about itself. */
    val serviceManager = ServiceManager()

    /** Lets the standalone debug console take the service's events meant for it. */
    val vConsoleHandler = VConsoleHandler()

    /** The launch status of the applet in this screen. */
    class LaunchStatus {
        @JvmField
        val serviceState = ServiceState()
    }

    class ServiceState {
        private var loaded = false

        fun isLoaded(): Boolean = loaded

        fun setLoaded(loaded: Boolean) {
            this.loaded = loaded
        }
    }

    inner class ServiceManager {
        private val appServiceEvents = AppServiceEvents()

        fun getAppService(): AppServiceEvents = appServiceEvents
    }

    /**
     * The service's start and ready events, passed on to the loader ([OnEventListener]) on the main
     * thread (the service reports them from its JS thread) through the screen's service states,
     * which read the app config of the package now on the device first.
     */
    inner class AppServiceEvents {
        fun onServiceStart(listener: OnEventListener, params: String?) {
            FinAppTrace.d(TAG, "service start $params")
            activity.runOnUiThread { ServiceStartState(activity, listener, startParams?.pageURL).start() }
        }

        fun onServiceReady(listener: OnEventListener, params: String?) {
            FinAppTrace.d(TAG, "service ready $params")
            launchStatus.serviceState.setLoaded(true)
            activity.runOnUiThread { ServiceReadyState(activity, listener, startParams?.pageURL).start() }
        }
    }

    inner class VConsoleHandler {
        fun handlePublish(event: String?, params: String?, viewIds: String?): Boolean =
            vConsoleManager.handleEvent(event, params, viewIds)
    }

    /** The navigation bar capsule shared by all pages: "more" opens the top page's menu, "close" leaves the applet. */
    @get:JvmName("capsuleViewValue")
    private val capsuleView by lazy {
        CapsuleView(activity, { getCurrentPageView()?.onMoreButtonClicked() }, { activity.closeApplet() })
    }

    fun getCapsuleView(): CapsuleView = capsuleView

    /** The page on top of the page area, or null before the first page. */
    fun getCurrentPageView(): PageView? = finAppContainer?.getTopPage()

    val topPage: PageView?
        get() = getCurrentPageView()

    fun getAppInfo(): FinAppInfo = finAppInfo

    fun getAppType(): String? = finAppInfo.appType

    fun storeConfig(): FinStoreConfig = finStoreConfig

    /** Runs [block] with the page that holds the web view [viewId]; false when no page does. */
    fun invokeOnPage(viewId: Int, block: (PageView) -> Unit): Boolean {
        val page = finAppContainer?.getPages()?.lastOrNull { it.hasPage(viewId) } ?: return false
        block(page)
        return true
    }

    /** The height of the applet's title bar. */
    fun getNavigationBarHeight(): Int =
        activity.resources.getDimensionPixelSize(R.dimen.fin_applet_navigation_bar_height)

    fun getOrientation(): Int = activity.resources.configuration.orientation

    fun updateFinAppInfo(info: FinAppInfo) {
        finAppInfo = info
        startParams = info.startParams
        activity.mFinAppInfo = info
        domainChecker = domainCheckerOf(info)
    }

    /** The checker of the applet's domain lists (its store info's finStoreApp.appRuntimeDomain). */
    private fun domainCheckerOf(info: FinAppInfo): DomainChecker {
        val domain = (info.info?.get("finStoreApp") as? Map<*, *>)?.get("appRuntimeDomain")
        val runtimeDomain = domain?.let { gSon.fromJson(it as? String ?: gSon.toJson(it), AppRuntimeDomain::class.java) }
        return DomainChecker(this, runtimeDomain, info.appType == "temporary")
    }

    fun setDomainChecker(checker: DomainChecker?) {
        domainChecker = checker
    }

    fun setDomainCrtChecker(checker: DomainCrtChecker?) {
        domainCrtChecker = checker
    }

    fun setLoadOptions(options: LoadOptions) {
        loadOptions = options
    }

    fun addConfigListener(listener: ConfigListener) {
        if (configInitialized) listener.onConfigInitialized(appConfig) else configListeners += listener
    }

    /** Called once the applet's app config has been read; tells the waiting listeners. */
    fun onConfigInitialized() {
        configInitialized = true
        val listeners = configListeners.toList()
        configListeners.clear()
        listeners.forEach { it.onConfigInitialized(appConfig) }
    }

    override fun getAppId(): String = appId

    override fun getFinAppInfo(): FinAppInfo = finAppInfo

    override fun getFinAppConfig(): FinAppConfig = finAppConfig

    override fun getStartParams(): FinAppInfo.StartParams? = startParams

    override fun setStartParams(startParams: FinAppInfo.StartParams?) {
        this.startParams = startParams
        finAppInfo.startParams = startParams
    }

    override fun getAppConfig(): AppConfig = appConfig

    override fun getOkHttpUtil(): OkHttpUtil = okHttpUtil

    override fun getFrameworkVersion(): String? = finAppInfo.frameworkVersion

    override fun getDomainCrtChecker(): DomainCrtChecker? = domainCrtChecker

    override fun getPerformanceManager(): IAppletPerformanceManager = performanceManager

    override fun loadOptions(): LoadOptions = loadOptions

    /** Requests to [host] must present its pinned certificate when the organisation has one for it. */
    override fun isStrongVerify(host: String?): Boolean = domainCrtChecker?.findCertificate(host) != null

    override fun isLocalApplet(): Boolean = isLocalApplet(finAppInfo)

    override fun getDomainChecker(): DomainChecker? = domainChecker

    //////////////////////////// The applet's pages and service ////////////////////////////////////

    /** The applet package is on the device: its app config is read ([appId] runs as [codeId]). */
    fun initApplet(appId: String?, codeId: String, frameworkPath: String, finAppConfig: FinAppConfig) {
        FinAppTrace.d(TAG, "initApplet $appId ($codeId) on $frameworkPath")
        if (!appConfig.initialized) {
            appConfig.initConfig(activity, startParams?.pageURL)
        }
        onConfigInitialized()
    }

    /** Sets up the parts of the screen that follow the pages: page show/hide reports and the debug console. */
    fun initComponents() {
        finAppContainer?.pageContainer?.addOnLayoutChangeListener(PageChangeListener(activity))
        if (VConsoleManager.isEnabled(activity)) {
            vConsoleManager.initVConsole()
        }
    }

    /** Binds the applet's API managers and JS service; from now on pages can be opened. */
    fun bindApisManagers(webApisManager: WebApisManager, apisManager: ApiManager, appService: AppServiceView) {
        this.webApisManager = webApisManager
        this.apisManager = apisManager
        this.appService = appService
        val pages = finAppContainer ?: return
        pageManager = PageManager(activity, pages, webApisManager, appService)
        if (appService.parent == null) {
            // The service's web view runs unseen behind the pages.
            val root = activity.findViewById<ViewGroup>(R.id.root)
            root?.addView(appService, 0, RelativeLayout.LayoutParams(1, 1))
            appService.visibility = View.INVISIBLE
        }
    }

    /** Queues an API event (a route) so that routes run one after the other. */
    fun dispatchApiEvent(event: FinAppletApiEvent, onFailure: () -> Unit) {
        apiEventQueue.dispatch(event, onFailure)
    }

    /**
     * An event of the service for the pages (a route or a page API); [isKeyEvent] routes run before
     * queued ones. Runs on the main thread.
     */
    fun publishEvent(event: String?, params: String?, isKeyEvent: Boolean, callback: ICallback?) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            activity.runOnUiThread { publishEvent(event, params, isKeyEvent, callback) }
            return
        }
        val name = event.orEmpty()
        val json = parseJson(params)
        val target = if (name == "navigateBack") json.optInt("delta", 1).toString() else json.optString("url")
        dispatchApiEvent(FinAppletApiEvent(name, target, isKeyEvent, object : EventHandler {
            override fun handleEvent(event: FinAppletApiEvent): Boolean {
                val manager = pageManager
                if (manager != null && manager.route(name, target)) {
                    callback?.onSuccess(JSONObject())
                } else {
                    callback?.onFail(JSONObject().put("errMsg", "$name:fail"))
                }
                return false
            }
        })) {
            if (!handlePageApi(name, json, callback)) callback?.onFail(JSONObject().put("errMsg", "$name:fail not supported"))
        }
    }

    /** A call of the applet's service that acts on its pages. */
    fun onPageEvent(event: String?, params: String?, isKeyEvent: Boolean, callback: ICallback?) {
        publishEvent(event, params, isKeyEvent, callback)
    }

    private fun parseJson(params: String?): JSONObject = try {
        if (params.isNullOrBlank()) JSONObject() else JSONObject(params)
    } catch (e: Exception) {
        JSONObject()
    }

    /** The page APIs other than routes; false when [name] is none of them. */
    private fun handlePageApi(name: String, params: JSONObject, callback: ICallback?): Boolean {
        val page = getCurrentPageView()
        if (page == null) {
            callback?.onFail(JSONObject().put("errMsg", "$name:fail no page"))
            return true
        }
        when (name) {
            "setNavigationBarTitle" -> page.setNavigationBarTitle(params.optString("title"))
            "showNavigationBarLoading" -> page.showNavigationBarLoading()
            "hideNavigationBarLoading" -> page.hideNavigationBarLoading()
            "hideHomeButton" -> page.hideNavigationBar()
            "setNavigationBarColor" -> {
                val animation = params.optJSONObject("animation")
                page.setNavigationBarColor(
                    params.optString("frontColor"), params.optString("backgroundColor"),
                    animation?.optInt("duration") ?: 0, animation?.optString("timingFunc") ?: "linear"
                )
            }
            "setBackgroundColor" -> page.setBackgroundColor(params.optString("backgroundColor"))
            "setBackgroundTextStyle" -> page.setBackgroundTextStyle(params.optString("textStyle"))
            "startPullDownRefresh" -> page.enableSwipeBackIfAvailable()
            "stopPullDownRefresh" -> page.currentPageCore?.finRefreshLayout?.finishRefresh()
            "pageScrollTo" -> {
                val density = activity.resources.displayMetrics.density
                page.scrollPageTo((params.optDouble("scrollTop", 0.0) * density).toInt(), params.optInt("duration", 300), params.optString("eventId"))
            }
            "showTabBar" -> page.setTabBarVisible(true, params.optBoolean("animation"))
            "hideTabBar" -> page.setTabBarVisible(false, params.optBoolean("animation"))
            "setTabBarItem" -> page.setTabItemText(params.optInt("index"), params.optString("text"))
            "setTabBarBadge" -> page.setTabItemBadgeRaw(params.optInt("index"), params.optString("text"), params.optString("backgroundColor"), params.optString("color"))
            "removeTabBarBadge" -> page.setTabItemBadgeRaw(params.optInt("index"), "", "", "")
            "showShareMenu" -> page.showForwardMenu()
            "hideShareMenu" -> page.hideForwardMenu()
            else -> return false
        }
        callback?.onSuccess(JSONObject())
        return true
    }

    /** The page [path] is shown: the loading page gives way to it. */
    fun onPageShow(path: String) {
        FinAppTrace.d(TAG, "page shown $path")
        loadingPage.loadingLayout.visibility = View.GONE
    }

    /** A page part of the top page finished rendering. */
    fun onPageReady(path: String?) {
        FinAppTrace.d(TAG, "page ready $path")
        val page = getCurrentPageView() ?: return
        if (path != null && page.currentPageCore?.path == path) page.currentPageCore?.onDomContentLoaded()
    }

    /** Starts the applet again in this screen (after its code was updated). */
    fun relaunch() {
        isRelaunched = true
        activity.recreate()
    }

    /** The tab bar of the top page: its height (dp) and whether it shows at the top. */
    fun getTabBarInfo(): JSONObject {
        val page = getCurrentPageView()
        val density = activity.resources.displayMetrics.density
        val height = page?.realTabBarHeight ?: 0
        return JSONObject()
            .put("height", Math.round(height / density))
            .put("isTop", page?.isTopTabBarShown == true)
    }

    /** Lets an adaptation of the screen follow the pages once the page area exists. */
    fun register(listener: FinAppContainer.ContainerListener) {
        val pages = finAppContainer
        if (pages != null) pages.onAdaptive(listener) else addConfigListener(object : ConfigListener {
            override fun onConfigInitialized(appConfig: AppConfig) {
                finAppContainer?.onAdaptive(listener)
            }
        })
    }

    //////////////////////////// What the launch states read ///////////////////////////////////////

    private var watermarkView: View? = null

    /** The host's watermark laid over the screen, if the applet has one. */
    fun watermarkView(): View? = watermarkView

    fun setWatermarkView(view: View?) {
        watermarkView = view
    }

    /** The top page, as the launch states see it. */
    class PageHost(private val pageView: PageView) {
        fun page(): PageView = pageView
    }

    fun topPageHost(): PageHost? = getCurrentPageView()?.let { PageHost(it) }

    /** This run of the applet in the screen. */
    inner class Session {
        private val launchRecord = LaunchRecord()

        fun launchRecord(): LaunchRecord = launchRecord
    }

    /** What of the launch has been done. */
    inner class LaunchRecord {
        /** The applet's app config has been read. */
        fun isConfigInitialized(): Boolean = appConfig.initialized
    }

    private val session = Session()

    fun session(): Session = session

    /** Downloads and updates of the applet's packages for this screen. */
    internal inner class AppletSyncManager {
        @get:JvmName("appletDownloaderValue")
        private val appletDownloader by lazy { AppletDownloader(activity.application, finAppConfig, finStoreConfig) }

        fun getAppletDownloader(): AppletDownloader = appletDownloader
    }

    private val appletSyncManager by lazy { AppletSyncManager() }

    internal fun getAppletSyncManager(): AppletSyncManager = appletSyncManager

    /** Who opens another applet: this applet and its top page (JSON). */
    fun launchSourceInfo(): String = JSONObject()
        .put("appId", appId)
        .put("appTitle", finAppInfo.appTitle)
        .put("path", getCurrentPageView()?.pagePath.orEmpty())
        .toString()

    /** The data this applet was opened with by another applet (JSON), if any. */
    fun launchSourceExtra(): String? = startParams?.referrerInfo?.toString()

    companion object {
        private const val TAG = "FinAppletContainer"
    }
}
