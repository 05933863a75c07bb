package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.f.domain.DomainChecker
import com.syvonix.lib.applet.main.holder.AppContextHolder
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

    var finAppInfo: FinAppInfo = finAppInfo
        private set

    val appId: String
        get() = finAppInfo.appId.orEmpty()

    val finAppConfig: FinAppConfig
        get() = AppContextHolder.finAppConfig

    val finStoreConfig: FinStoreConfig
        get() = finAppInfo.finStoreConfig

    val appConfig: AppConfig
        get() = activity.mAppConfig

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
    private val vConsoleManager by lazy { VConsoleManager(activity) }
    private val okHttpUtil by lazy { OkHttpUtil(this) }
    private val performanceManager by lazy { ActivityPerformanceManager(activity) }
    private var startParams: FinAppInfo.StartParams? = finAppInfo.startParams
    private var domainChecker: DomainChecker? = null
    private var domainCrtChecker: DomainCrtChecker? = null
    private var loadOptions = LoadOptions()

    fun getVConsoleManager(): VConsoleManager = vConsoleManager

    /** The navigation bar capsule shared by all pages: "more" opens the top page's menu, "close" leaves the applet. */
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
}
