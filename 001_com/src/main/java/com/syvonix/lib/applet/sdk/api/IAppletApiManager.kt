package com.syvonix.lib.applet.sdk.api

import android.content.Context
import android.graphics.Bitmap
import com.syvonix.lib.applet.anim.Anim
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest

/** Applet operations the host app calls in its main process. */
interface IAppletApiManager {

    /** Handles calls an applet process makes into the main process. */
    interface AppletProcessCallHandler {
        fun onAppletProcessCall(method: String, params: String?, callback: FinCallback<String>?)
    }

    fun startApplet(context: Context, appId: String, callback: FinCallback<String>?)
    fun startApplet(context: Context, appId: String, startParams: Map<String, String>?, callback: FinCallback<String>?)
    fun startApplet(context: Context, request: IFinAppletRequest, callback: FinCallback<String>?)
    fun finishRunningApplet(appId: String)
    fun finishAllRunningApplets()
    fun closeApplet(appId: String)
    fun closeApplets()
    fun removeUsedApplet(appId: String)
    fun clearApplets()
    fun getAppletInfo(appId: String): FinAppInfo?
    fun getAppletInfoFromRunning(appId: String): FinAppInfo?
    fun getCurrentAppletId(): String?
    fun getCurrentWebViewURL(callback: FinCallback<String>)
    fun getCurrentWebViewUserAgent(callback: FinCallback<String>)
    fun captureAppletPicture(appId: String, callback: FinCallback<Bitmap>)
    fun captureAppletPicture(appId: String, wholeRoot: Boolean, callback: FinCallback<Bitmap>)
    fun callJS(appId: String, funcName: String?, funcParams: String?, webViewId: Int?, callback: FinCallback<String>)
    fun sendCustomEvent(appId: String, params: String?)
    fun getFinFileAbsolutePath(context: Context, appId: String, finFilePath: String): String?
    fun getAppletTempPath(context: Context, appId: String): String?
    fun getAppletSourcePath(context: Context, appId: String): String?
    fun openPrivacyManage(context: Context)
    fun setActivityTransitionAnim(anim: Anim)
    fun setAppletLifecycleCallback(callback: IAppletLifecycleCallback?)
    fun setAppletProcessCallHandler(handler: AppletProcessCallHandler?)
    fun callInAppletProcess(appId: String, method: String, params: String?, callback: FinCallback<String>?)
}
