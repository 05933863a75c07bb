package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.interfaces.FinCallback

/** Applet operations available inside an applet's own process. */
interface IAppletProcessApiManager {

    /** Handles calls the main process makes into this applet process. */
    interface MainProcessCallHandler {
        fun onMainProcessCall(method: String, params: String?, callback: FinCallback<String>?)
    }

    fun getCurrentAppletId(): String?
    fun getCurrentWebViewURL(callback: FinCallback<String>)
    fun getCurrentWebViewUserAgent(callback: FinCallback<String>)
    fun sendCustomEvent(params: String?)
    fun setMainProcessCallHandler(handler: MainProcessCallHandler?)
    fun callInMainProcess(method: String, params: String?, callback: FinCallback<String>?)
}
