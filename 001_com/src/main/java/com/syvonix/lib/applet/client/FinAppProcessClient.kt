package com.syvonix.lib.applet.client

import android.app.Activity
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.sdk.api.IAppletProcessApiManager
import com.syvonix.lib.applet.sdk.api.IAppletProcessHandler

/** SDK entry inside an applet process: host extension APIs and applet-side operations. */
object FinAppProcessClient {

    /** Supplies the host's extension APIs for each applet screen. */
    interface Callback {
        fun getRegisterExtensionApis(activity: Activity): List<IApi>?
        fun getRegisterExtensionWebApis(activity: Activity): List<IApi>?
    }

    var callback: Callback? = null

    private var appletProcessHandler: IAppletProcessHandler? = null

    private val appletProcessApiManager: IAppletProcessApiManager by lazy { AppletProcessApiManager() }

    fun setAppletProcessHandler(handler: IAppletProcessHandler?) {
        appletProcessHandler = handler
    }

    fun getAppletProcessHandler(): IAppletProcessHandler? = appletProcessHandler

    fun getAppletProcessApiManager(): IAppletProcessApiManager = appletProcessApiManager

    /** The screen of the applet running in this process, if any. */
    fun getAppletProcessActivity(appId: String): Activity? = RunningApplets.find(appId)
}
