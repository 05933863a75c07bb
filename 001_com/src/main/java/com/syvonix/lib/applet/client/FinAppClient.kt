package com.syvonix.lib.applet.client

import android.app.Application
import android.content.Context
import android.os.Build
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.adaptive.AdaptiveManager
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.sdk.api.IAppletApiManager
import com.syvonix.lib.applet.sdk.api.IAppletHandler
import com.syvonix.lib.applet.sdkkey.SDKKey
import com.syvonix.xlog.FLog
import com.syvonix.xlog.XLog

/**
 * The applet SDK for the host app. [init] takes the configuration once; the licence carried by
 * the SDK key is checked there and again before every applet start.
 */
object FinAppClient {

    /** Suffix of the process name applet screens run in. */
    private const val APPLET_PROCESS_SUFFIX = ":FinApp"

    lateinit var application: Application
        private set

    var finAppConfig: FinAppConfig? = null
        private set

    private var finAppManager: FinAppManager? = null

    private var apiManager: AppletApiManager? = null

    val extensionApiManager = ExtensionApiManager()

    val extensionWebApiManager = ExtensionApiManager()

    val nativeViewManager = NativeViewManager()

    var appletHandler: IAppletHandler? = null

    internal var appletProcessCallHandler: IAppletApiManager.AppletProcessCallHandler? = null

    /**
     * Sets the SDK up with [config]. The callback gets success when the SDK key's licence is
     * active for this app, otherwise error 10000; applet starts are refused while it is not.
     */
    fun init(application: Application, config: FinAppConfig, callback: FinCallback<Any?>?) {
        this.application = application
        applyConfig(config)
        val manager = FinAppManager(application, config)
        finAppManager = manager
        apiManager = AppletApiManager(manager)
        AdaptiveManager.registerCallbacks(application)
        // The engine is set up either way; without a licence every start is refused (10000).
        if (checkLicense()) {
            manager.initialize()
            callback?.onSuccess(null)
        } else {
            callback?.onError(10000, application.getString(R.string.fin_applet_app_key_is_invalid))
        }
    }

    fun isInitialized(): Boolean = finAppManager != null

    /** The SDK's applet operations; [init] must have run. */
    val appletApiManager: IAppletApiManager
        get() = apiManager ?: throw IllegalStateException("FinAppClient.init has not been called")

    internal val manager: FinAppManager
        get() = finAppManager ?: throw IllegalStateException("FinAppClient.init has not been called")

    internal fun updateFinAppConfig(config: FinAppConfig) {
        applyConfig(config)
    }

    private fun applyConfig(config: FinAppConfig) {
        finAppConfig = config
        FinAppTrace.logEnable = config.isDebugMode
        FLog.level = config.logLevel
        XLog.logDir = config.xLogDirFile
    }

    private fun sdkKey(): SDKKey? = SDKKey.parse(finAppConfig?.sdkKey)

    /**
     * The licence of the configured SDK key: it must decode, be active, and be issued for this
     * app's package.
     */
    fun checkLicense(): Boolean {
        if (!this::application.isInitialized) return false
        val key = sdkKey() ?: return false
        return key.isLicenseActive && key.bundleID == application.packageName
    }

    /** Local (offline) applets also need the key's offline flag. */
    fun checkOfflineLicense(): Boolean {
        if (!checkLicense()) return false
        return sdkKey()?.offlineFlag == true
    }

    /** True in the process applet screens run in. */
    fun isFinAppProcess(context: Context): Boolean {
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager)
                .runningAppProcesses?.firstOrNull { it.pid == android.os.Process.myPid() }?.processName
        }
        return name?.endsWith(APPLET_PROCESS_SUFFIX) == true
    }
}
