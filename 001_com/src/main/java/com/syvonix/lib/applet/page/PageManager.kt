package com.syvonix.lib.applet.page

import android.content.Intent
import android.webkit.WebView
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.WebApisManager
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.jsengine.AppServiceView
import com.syvonix.lib.applet.main.FinAppContainer
import com.syvonix.lib.applet.main.FinAppHomeActivity

/**
 * The page stack of an applet screen: one [PageView] per opened page, stacked in the screen's
 * page area (the first page at the bottom). It carries out the routes (appLaunch, navigateTo,
 * navigateBack, redirectTo, switchTab, reLaunch) and hands the service's messages to the pages
 * whose web views they name.
 */
class PageManager(
    private val activity: FinAppHomeActivity,
    private val finAppContainer: FinAppContainer,
    private val webApisManager: WebApisManager,
    private val appService: AppServiceView
) : PageView.PageStack {

    private val pageLayout: FrameLayout
        get() = finAppContainer.pageContainer

    private fun pages(): List<PageView> = finAppContainer.getPages()

    override fun isHomePage(pageView: PageView): Boolean = pages().firstOrNull() === pageView

    override fun isCurrentPage(pageView: PageView): Boolean = pages().lastOrNull() === pageView

    /** The page on top. */
    fun getPageContainer(): PageView? = finAppContainer.getTopPage()

    /** The page that holds the web view [viewId]. */
    fun getPage(viewId: Int): PageView? = pages().lastOrNull { it.hasPage(viewId) }

    /** The page part (one tab of a tab page) that holds the web view [viewId]. */
    fun getSubPage(viewId: Int): PageCore? = getPage(viewId)?.getPageCoreByViewId(viewId)

    /** The web view prepared for the next page. */
    fun getPreloadWebView(): WebView? =
        activity.finAppletContainer.getAppDataSource().webViewManager.getPreloadWebView()

    /** The web view id of the top page (0 before the first page). */
    fun getTopViewId(): Int = getPageContainer()?.webViewId ?: 0

    fun getPageCount(): Int = pages().size

    private fun createPage(path: String, openType: String): PageView {
        val container = activity.finAppletContainer
        val page = PageView(
            activity, path, container.finAppConfig, container.appConfig, webApisManager,
            appService, appService.mEventListener, this, openType
        )
        pageLayout.addView(page, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The web view of the next page is made while the user looks at this one.
        pageLayout.post { container.getAppDataSource().webViewManager.preload(activity.appContext) }
        return page
    }

    private fun removePage(page: PageView) {
        pageLayout.removeView(page)
        collectCores(page).forEach { it.destroy() }
    }

    private fun collectCores(page: PageView): List<PageCore> {
        val cores = mutableListOf<PageCore>()
        fun walk(view: android.view.View) {
            if (view is PageCore) {
                cores += view
                return
            }
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(page)
        return cores
    }

    //////////////////////////////////////// routes //////////////////////////////////////////////

    /** Runs the route [openType] to [url]; false when it cannot be done (e.g. too many pages). */
    fun route(openType: String, url: String?): Boolean {
        FinAppTrace.d(TAG, "route $openType $url")
        val path = url?.trimStart('/').orEmpty()
        return when (openType) {
            "appLaunch" -> launch(path.ifEmpty { activity.finAppletContainer.appConfig.rootPath })
            "navigateTo" -> navigateTo(path)
            "navigateBack" -> navigateBack(url?.toIntOrNull() ?: 1)
            "redirectTo" -> redirectTo(path)
            "switchTab" -> switchTab(path)
            "reLaunch" -> reLaunch(path.ifEmpty { activity.finAppletContainer.appConfig.rootPath })
            else -> false
        }
    }

    private fun launch(path: String): Boolean {
        val top = getPageContainer()
        if (top == null) {
            createPage(path, "appLaunch").onAppLaunch(path)
        } else {
            top.onAppLaunch(path)
        }
        return true
    }

    private fun navigateTo(path: String): Boolean {
        if (path.isEmpty()) return false
        val limit = activity.finAppletContainer.finAppConfig.pageCountLimit
        if (limit > 0 && pages().size >= limit) return false
        getPageContainer()?.let { top ->
            top.currentPageCore?.setCloseType("navigateTo")
            top.onPageHide()
        }
        createPage(path, "navigateTo").navigateTo(path)
        return true
    }

    private fun navigateBack(delta: Int): Boolean {
        val current = pages()
        if (current.size <= 1) return false
        val count = delta.coerceIn(1, current.size - 1)
        current.takeLast(count).reversed().forEach {
            it.currentPageCore?.setCloseType("navigateBack")
            removePage(it)
        }
        getPageContainer()?.let { top ->
            top.onNavigateBack()
            // The page shown again takes back the capsule and resumes its players.
            top.onPageResume()
        }
        return true
    }

    private fun redirectTo(path: String): Boolean {
        if (path.isEmpty()) return false
        val top = getPageContainer()
        top?.currentPageCore?.setCloseType("redirectTo")
        val page = createPage(path, "redirectTo")
        if (top != null) removePage(top)
        page.redirectTo(path)
        return true
    }

    private fun switchTab(path: String): Boolean {
        if (path.isEmpty()) return false
        val current = pages()
        val home = current.firstOrNull()
        if (home != null && home.isTabPage && home.hasTabPage(path)) {
            current.drop(1).reversed().forEach { removePage(it) }
            home.switchTab(path)
        } else {
            current.reversed().forEach { removePage(it) }
            createPage(path, "switchTab").switchTab(path)
        }
        return true
    }

    private fun reLaunch(path: String): Boolean {
        pages().reversed().forEach {
            it.currentPageCore?.setCloseType("reLaunch")
            removePage(it)
        }
        createPage(path, "reLaunch").reLaunch(path)
        return true
    }

    //////////////////////////////////////// messages ////////////////////////////////////////////

    fun notifyPageSubscribeHandler(event: String?, params: String?, viewIds: IntArray?) {
        pages().forEach { it.subscribeHandler(event, params, viewIds) }
    }

    fun notifyWebSubscribeHandler(event: String?, params: String?, viewIds: IntArray?) {
        pages().forEach { it.webSubscribeHandler(event, params, viewIds) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getPageContainer()?.onActivityResult(requestCode, resultCode, data)
    }

    /** The service is ready: pages loaded before it report their routes now. */
    fun onServiceReady() {
        pages().forEach { page -> page.currentPageCore?.onDomContentLoaded() }
    }

    fun onDestroy() {
        pages().reversed().forEach { removePage(it) }
    }

    companion object {
        private const val TAG = "PageManager"
    }
}
