package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import android.view.ViewGroup
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.download.AppletDownloader
import com.syvonix.lib.applet.jsengine.AppServiceView
import com.syvonix.lib.applet.main.AppletHost
import com.syvonix.lib.applet.main.loader.LoaderCallbacks
import com.syvonix.lib.applet.main.loader.LoaderRegistry
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.page.PageView

/**
 * Base of the applet screen's launch and load states: gives each state the screen and what it
 * hosts (applet info, configs, container). [onEnter]/[onExit] mark entering and leaving the
 * state; [start] begins a launcher's work.
 */
abstract class AppletPageBase(protected val activity: FinAppHomeActivity) {

    protected val container: FinAppletContainer
        get() = activity.finAppletContainer

    protected val appContext: FinAppContext
        get() = activity.appContext

    protected val appConfig: AppConfig
        get() = activity.mAppConfig

    protected val finAppInfo: FinAppInfo
        get() = activity.mFinAppInfo

    /** The applet info the screen currently runs. */
    protected val currentAppInfo: FinAppInfo
        get() = activity.mFinAppInfo

    protected val finAppConfig: FinAppConfig
        get() = appContext.finAppConfig

    protected val finStoreConfig: FinStoreConfig
        get() = finAppInfo.finStoreConfig

    /** The loader of the screen, to which states and launchers report. */
    protected val loader: LoaderCallbacks
        get() = LoaderRegistry.require(activity)

    /** Sends launches and events to the applet's JS service. */
    protected val serviceBridge: ServiceBridge
        get() = ServiceBridge(loader)

    /** The applet's JS service (exists once the loader has started the applet). */
    protected val appService: AppServiceView
        get() = loader.appService

    /** The loading/failure page laid over the screen. */
    protected val statusLayout: IFinAppletLoadingPage
        get() = container.loadingPage

    protected val failureHandler: FailureHandler
        get() = FailureHandler(activity, loader.finAppletStateManager)

    /** The screen's root view (pages, loading page and watermark are its children). */
    protected val rootLayout: ViewGroup
        get() = activity.findViewById(R.id.root)

    /** The page on top, or null before the first page. */
    protected val currentPageHost: CurrentPageHost?
        get() = container.getCurrentPageView()?.let { CurrentPageHost(it) }

    protected val appletHost: AppletHost
        get() = AppletHost(activity)

    /** Where launchers report their results. */
    protected val loadStateHandler: LoadStateHandler
        get() = LoadStateHandler(loader) { activity.mFinAppInfo.appId }

    /** Downloads the applet's packages for this screen. */
    internal val appletContainer: AppletDownloader
        get() = container.getAppletSyncManager().getAppletDownloader()

    /** The SDK config, where the host's wording for "applet" ([FinAppConfig.appletText]) is. */
    protected val appletPage: FinAppConfig
        get() = finAppConfig

    /** The top page, as the launch states see it. */
    class CurrentPageHost(private val page: PageView) {
        /** Marks the page's web view (not) ready, e.g. before it is loaded again. */
        fun setReady(ready: Boolean) {
            page.currentPageCore?.getPageWebView()?.setViewReady(ready)
        }
    }

    /** Set while the state is the current one. */
    var isActive: Boolean = false
        private set

    open fun onEnter() {
        isActive = true
    }

    open fun onExit() {
        isActive = false
    }

    open fun start() {
        if (!isActive) onEnter()
    }
}
