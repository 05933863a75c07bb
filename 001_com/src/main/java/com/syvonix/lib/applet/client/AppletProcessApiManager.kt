package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.sdk.api.IAppletProcessApiManager

/**
 * Applet-side operations on the applet shown in this process. Calls between processes go
 * through the registered call handlers: with the applet in the host's process, a call "into the
 * main process" is answered by the main side's handler directly.
 */
internal class AppletProcessApiManager : IAppletProcessApiManager {

    var mainProcessCallHandler: IAppletProcessApiManager.MainProcessCallHandler? = null
        private set

    override fun getCurrentAppletId(): String? = RunningApplets.current()?.appContext?.appId

    override fun getCurrentWebViewURL(callback: FinCallback<String>) {
        val activity = RunningApplets.current() ?: return callback.onError(-1, "no applet is running")
        activity.getCurrentWebViewURL(callback)
    }

    override fun getCurrentWebViewUserAgent(callback: FinCallback<String>) {
        val activity = RunningApplets.current() ?: return callback.onError(-1, "no applet is running")
        activity.getCurrentWebViewUserAgent(callback)
    }

    override fun sendCustomEvent(params: String?) {
        RunningApplets.current()?.sendCustomEvent(params)
    }

    override fun setMainProcessCallHandler(handler: IAppletProcessApiManager.MainProcessCallHandler?) {
        mainProcessCallHandler = handler
    }

    override fun callInMainProcess(method: String, params: String?, callback: FinCallback<String>?) {
        val handler = FinAppClient.appletProcessCallHandler
        if (handler == null) {
            callback?.onError(-1, "no handler for $method in the main process")
        } else {
            handler.onAppletProcessCall(method, params, callback)
        }
    }
}
