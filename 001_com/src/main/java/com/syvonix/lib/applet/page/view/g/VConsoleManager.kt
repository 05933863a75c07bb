/*
 * Turns on the in-app console only when applet debugging is enabled and a console.js exists in the
 * framework directory. It owns a VConsoleView and places its button above top or bottom tab bars,
 * based on the navigation style and screen orientation. The first tap on the button creates a web
 * view, attaches a bridge and loads console.js. Later events from the service reach that web view
 * through handleEvent, and the first initLogs event opens the console. The shown flag records that
 * initVConsole ran; until then, placement calls only store offsets and do not move or reveal the
 * button.
 */
package com.syvonix.lib.applet.page.view.g

import android.view.View

import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.debug.isAppletDebugEnabled
import com.syvonix.lib.applet.util.AppletTypeChecker
import com.syvonix.lib.applet.util.JsonUtils
import com.syvonix.lib.applet.utils.PathUtils
import com.syvonix.xlog.FLog

import java.io.File

import org.json.JSONObject

/**
 * vConsole 管理类
 */
class VConsoleManager(private val activity: FinAppHomeActivity) {
    companion object {
        private const val TAG = "VConsoleManager"

        /**
         * Both conditions must hold: debugging is enabled for this app id and type, and console.js
         * is present on disk.
         */
        fun isEnabled(activity: FinAppHomeActivity): Boolean {
            val container = activity.finAppletContainer
            return isAppletDebugEnabled(
                activity, container.getAppId(), container.getAppType()
            ) && hasConsoleJs(activity)
        }

        /** The console runs in its own web view and takes the service's events meant for it. */
        fun isStandaloneEnabled(activity: FinAppHomeActivity): Boolean = isEnabled(activity)

        /** The console button is placed in the page layout (above a bottom tab bar). */
        fun shouldUseTabBarLayout(activity: FinAppHomeActivity): Boolean = isEnabled(activity)

        /**
         * The path ends with a separator, so file names can be appended to it, and it works as a
         * base URL for relative script sources.
         */
        private fun computeFrameworkPath(activity: FinAppHomeActivity): String {
            val appInfo = activity.finAppletContainer.getAppInfo()
            return PathUtils.getFrameworkDir(
                activity,
                appInfo.finStoreConfig.storeName,
                appInfo.frameworkVersion
            ).absolutePath + File.separator
        }

        private fun hasConsoleJs(activity: FinAppHomeActivity): Boolean =
            File(computeFrameworkPath(activity) + "console.js").exists()
    }

    /**
     * The view starts GONE, and tapping the button opens the console.
     */
    private val consoleView = VConsoleView(activity).apply {
        visibility = View.GONE
        vConsoleBtn.setOnClickListener { showConsole() }
    }

    /**
     * Makes sure that only the first initLogs event triggers the show event.
     */
    private var logsInitialized = false
    private var shown = false
    /**
     * Selects the branch in applyBottomMargin; any value other than "default" or "custom" takes
     * the generic path.
     */
    private var navigationStyle: String = "default"

    // 导航栏高度，custom 模式下使用
    private val navigationBarHeight: Int by lazy {
        activity.finAppletContainer.getNavigationBarHeight()
    }

    fun getView(): View = consoleView

    fun setInvisible() {
        consoleView.visibility = View.INVISIBLE
    }

    /**
     * Passes true, so the view's deferred pass clamps the button and makes it visible.
     */
    fun initVConsole() {
        shown = true
        consoleView.visibility = View.VISIBLE
        applyBottomMargin(AppletTypeChecker.getScreenOrientation(activity), true)
    }

    fun setNavigationStyle(navigationStyle: String) {
        this.navigationStyle = navigationStyle
        // Uses the current shown flag, so before initVConsole this only stores the offsets.
        applyBottomMargin(AppletTypeChecker.getScreenOrientation(activity), shown)
    }

    fun setBottomOffset(offset: Int) {
        // The offset is stored as the bottom content height, and the button is then placed from it.
        consoleView.updateLayout(consoleView.tabBarOffset, offset, false)
        // Example: offset 200, minMargin 30, edgeMargin 45 gives a bottom margin of 170; an offset
        // of 0 gives 45.
        consoleView.updateButtonPosition()
    }

    /**
     * Builds a javascript: URL. The event goes in quotes, but params is inserted as a raw JS
     * expression, so it must be valid JSON or JS. Nothing is sent when no web view exists.
     */
    private fun dispatchEvent(event: String?, params: String?) {
        consoleView.vConsoleWebView?.let {
            it.loadJavaScript(
                String.format(
                    "javascript:FinChatJSBridge.subscribeHandler('%s',%s)",
                    event,
                    params
                )
            )
        }
    }

    /**
     * Returns true only when the console web view is the sole target, which tells the caller the
     * event is fully consumed. With viewIds [3,5] and a web view id of 3, the event is dispatched
     * but the method returns false.
     */
    fun handleEvent(event: String?, params: String?, viewIds: String?): Boolean {
        val webView = consoleView.vConsoleWebView ?: return false
        val ids = JsonUtils.parseToIntArray(viewIds)
        if (ids.contains(webView.viewId)) {
            FLog.d(
                TAG,
                String.format(
                    "subscribeHandler, event=%s, params=%s, viewIds=%s",
                    event,
                    params,
                    viewIds
                )
            )
            dispatchEvent(event, params)
            // The show event is sent here rather than on the first tap, because the script is
            // ready only once it asks for its logs.
            if (event == "custom_event_initLogs" && !logsInitialized) {
                logsInitialized = true
                sendShowEvent()
            }
            return ids.size == 1
        }
        return false
    }

    /** Places the console button again for the screen [orientation]. */
    fun updateOrientation(orientation: Int) {
        applyBottomMargin(orientation, shown)
    }

    fun refreshVisibility() {
        if (shown) {
            consoleView.visibility = View.VISIBLE
        }
    }

    private fun applyBottomMargin(type: Int, animation: Boolean) {
        val pageView = activity.finAppletContainer.getCurrentPageView() ?: return
        // Posted to the page view so the tab bar sizes are read after layout. A top tab bar
        // supplies the top offset and leaves contentBottom at 0; otherwise the tab bar height
        // becomes contentBottom.
        pageView.post {
            val isTabbar = pageView.isTopTabBarShown()
            val realTabBarHeight = pageView.getRealTabBarHeight()
            val tabBarHeight = if (isTabbar) realTabBarHeight else 0
            val bottomTabBarHeight = if (isTabbar) 0 else realTabBarHeight

            // The "default" style uses only the top tab bar height; "custom" uses the navigation
            // bar height instead when there is no top tab bar.
            val navOffset = when (navigationStyle) {
                "default" -> {
                    consoleView.updateLayout(tabBarHeight, bottomTabBarHeight, animation)
                    return@post
                }
                "custom" -> {
                    val customOffset = if (isTabbar) {
                        tabBarHeight
                    } else {
                        navigationBarHeight
                    }
                    // Example: custom style, type 1, no top tab bar, navigation bar 150, status
                    // bar 60 gives 210.
                    val offset = if (type == 1 && !isTabbar) {
                        customOffset + AppletTypeChecker.getStatusBarHeight(activity)
                    } else customOffset
                    consoleView.updateLayout(offset, bottomTabBarHeight, animation)
                    return@post
                }
                else -> tabBarHeight
            }
            // type 为 1 时加上状态栏高度，并保证不小于状态栏高度
            val contentOffset = if (type == 1) {
                // Example with a status bar of 60: no top tab bar gives 0+60=60; a top tab bar of
                // 120 gives 120; a top tab bar of 30 is raised to 60.
                val statusBarHeight = AppletTypeChecker.getStatusBarHeight(activity)
                (navOffset +
                        if (isTabbar) 0 else statusBarHeight)
                    .coerceAtLeast(statusBarHeight)
            } else navOffset
            consoleView.updateLayout(contentOffset, bottomTabBarHeight, animation)
        }
    }

    /**
     * The button hides either way. The first tap builds the web view and waits for initLogs to
     * show it, while later taps reuse the web view and show it at once.
     */
    private fun showConsole() {
        FLog.i(TAG, "show")
        consoleView.vConsoleBtn.visibility = View.GONE
        consoleView.vConsoleWebView?.let {
            sendShowEvent()
        } ?: run {
            consoleView.createWebView().setJsHandler(bridge)
            loadConsoleJs()
        }
    }

    private fun loadConsoleJs() {
        FLog.d(TAG, "loadConsoleJs")
        // The framework directory is the base, so src="console.js" resolves to the same file that
        // hasConsoleJs checked.
        val base = "file://${computeFrameworkPath(activity)}"
        val html =
            "<!DOCTYPE html><html><head><meta name=\"content-type\" content=\"text/html; charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no, viewport-fit=cover\"><script charset=\"utf-8\" src=\"console.js\" type=\"text/javascript\"></script></head><body></body></html>"
        consoleView.vConsoleWebView?.loadDataWithBaseURL(
            base,
            html,
            "text/html",
            "utf-8",
            null
        )
    }

    private fun sendShowEvent() {
        // The web view is made visible before the script is asked to show itself.
        consoleView.vConsoleWebView?.visibility = View.VISIBLE
        val params = JSONObject().apply {
            put("method", "show")
        }.toString()
        dispatchEvent("onVConsoleEvent", params)
    }

    /**
     * Reverses showConsole: the button returns and the web view hides but is kept for reuse.
     */
    private fun hideConsole() {
        FLog.i(TAG, "hide")
        consoleView.vConsoleBtn.visibility = View.VISIBLE
        consoleView.vConsoleWebView?.visibility = View.GONE
    }

    /**
     * Of the bridge calls, only invoke("hideVConsole") and publish do anything; publish forwards
     * to the activity, tagged with the console's view id.
     */
    private val bridge = object : IBridge {
        override fun invoke(functionName: String?, params: String?): String? {
            return null
        }

        override fun invoke(event: String?, callbackId: String?, viewIds: String?) {
            when (event) {
                "hideVConsole" -> hideConsole()
            }
        }

        override fun publish(event: String?, params: String?, viewIds: String?) {
            FLog.d(
                TAG,
                String.format(
                    "publish(), event=%s, params=%s, viewIds=%s",
                    event,
                    params,
                    viewIds
                )
            )

            // A null or "undefined" params becomes "{}". If no web view exists, the elvis return
            // exits before the call is made.
            activity.subscribeHandler(
                event,
                if (params == null || params == "undefined") "{}" else params,
                consoleView.vConsoleWebView?.viewId ?: return, null
            )
        }

        override fun callback(callbackId: String?, result: String?) {}

        override fun webCallback(callbackId: String?, result: String?) {}

        override fun webInvoke(functionName: String?, args: String?, callbackId: String?) {}

        override fun webPublish(event: String?, params: String?, viewIds: String?) {}

    }
}
