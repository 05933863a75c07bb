package com.syvonix.lib.applet.main

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.modules.store.PackageJsStore
import com.syvonix.lib.applet.page.view.webview.WebViewManager
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager

/**
 * What one applet screen knows about its current run: the start parameters, when it started,
 * how far loading got, the applet's packages and web views, and its runtime options.
 */
class AppDataSource(private val activity: FinAppHomeActivity) {

    private var appStartTime = 0L
    private var coldStartRecorded = false
    private val loadState = LoadState()

    /** The parameters the applet was (last) started with. */
    var startParams: FinAppInfo.StartParams? = null

    val finAppConfig: FinAppConfig
        get() = activity.finAppletContainer.finAppConfig

    val performanceManager: IAppletPerformanceManager
        get() = activity.finAppletContainer.getPerformanceManager()

    /** The applet's packages on the device and the scripts already given to the service. */
    val packageJsStore: PackageJsStore by lazy { PackageJsStore(activity) }

    /** The page web views of the screen (one is preloaded for the next page). */
    val webViewManager: WebViewManager by lazy { WebViewManager(activity) }

    /** Begins a run of the applet in [application]: the start parameters are taken from its info. */
    fun init(application: Application) {
        startParams = activity.finAppletContainer.finAppInfo.startParams
        coldStartRecorded = false
        FinAppTrace.d("AppDataSource", "init ${activity.finAppletContainer.appId} in ${application.packageName}, startParams=$startParams")
    }

    fun getAppStartTime(): Long = appStartTime

    fun setAppStartTime(time: Long) {
        appStartTime = time
    }

    fun isColdStartRecorded(): Boolean = coldStartRecorded

    fun markColdStartRecorded() {
        coldStartRecorded = true
    }

    fun getLoadState(): LoadState = loadState

    fun getRuntimeConfig(): RuntimeConfig = RuntimeConfig(activity.finAppletContainer.finAppInfo)

    /** How far loading got: the milestones reached and whether the base library is loaded. */
    class LoadState {
        private var frameworkLoaded = false
        private val events = LinkedHashSet<String>()

        fun isFrameworkLoaded(): Boolean = frameworkLoaded

        fun onFrameworkLoaded() {
            frameworkLoaded = true
        }

        fun onEvent(eventName: String) {
            synchronized(events) { events.add(eventName) }
        }
    }

    /**
     * Runtime options the store gives an applet in its info (`info.runtimeConfig`): `enableJ2V8`
     * runs the JS service in J2V8 instead of a web view.
     */
    class RuntimeConfig(private val finAppInfo: FinAppInfo) {
        fun isJ2V8Enabled(): Boolean {
            val config = finAppInfo.info?.get("runtimeConfig") as? Map<*, *> ?: return false
            return when (val value = config["enableJ2V8"]) {
                is Boolean -> value
                is String -> value.toBoolean()
                else -> false
            }
        }
    }
}
