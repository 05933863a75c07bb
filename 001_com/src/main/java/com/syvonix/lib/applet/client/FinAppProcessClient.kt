package com.syvonix.lib.applet.client

import android.app.Activity
import com.syvonix.lib.applet.ipc.IpcCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.sdk.model.Performance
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

    private val processApiManager: IAppletProcessApiManager by lazy { AppletProcessApiManager() }

    fun setAppletProcessHandler(handler: IAppletProcessHandler?) {
        appletProcessHandler = handler
    }

    fun getAppletProcessHandler(): IAppletProcessHandler? = appletProcessHandler

    fun getAppletProcessApiManager(): IAppletProcessApiManager = processApiManager

    /** The screen of the applet running in this process, if any. */
    fun getAppletProcessActivity(appId: String): Activity? = RunningApplets.find(appId)

    /** Runs [onFound] with the screen of applet [appId], or [onMissing] when it does not run. */
    fun withAppletProcess(appId: String, onFound: (FinAppHomeActivity) -> Unit, onMissing: () -> Unit) {
        val activity = RunningApplets.find(appId)
        if (activity == null) onMissing() else onFound(activity)
    }

    /** Records a performance entry (JSON) in the applet: [type] "" adds it, "start"/"end" trace it. */
    fun tracePerformance(activity: FinAppHomeActivity, type: String, params: String) {
        val performance = gSon.fromJson(params, Performance::class.java) ?: return
        val manager = activity.appContext.performanceManager
        when (type) {
            "start" -> manager.traceEventStart(performance)
            "end" -> manager.traceEventEnd(performance)
            else -> manager.addPerformance(performance)
        }
    }

    /** Answers with the applet's performance entries as JSON. */
    fun getPerformanceList(activity: FinAppHomeActivity, callback: IpcCallback) {
        callback.onSuccess(gSon.toJson(activity.appContext.performanceManager.getPerformanceList()))
    }
}
