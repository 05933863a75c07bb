package com.syvonix.lib.applet.client

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.syvonix.lib.applet.anim.Anim
import com.syvonix.lib.applet.anim.NoneAnim
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity
import com.syvonix.lib.applet.sdk.api.IAppletApiManager
import com.syvonix.lib.applet.sdk.api.IAppletLifecycleCallback
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest

/**
 * The host's applet operations: starts, cache and path queries go to [FinAppManager]; operations
 * on running applets act on the applet screens of this process.
 */
internal class AppletApiManager(private val finAppManager: FinAppManager) : IAppletApiManager {

    var activityTransitionAnim: Anim = NoneAnim
        private set

    override fun startApplet(context: Context, appId: String, callback: FinCallback<String>?) =
        startApplet(context, appId, null, callback)

    override fun startApplet(context: Context, appId: String, startParams: Map<String, String>?, callback: FinCallback<String>?) =
        finAppManager.startApplet(context, IFinAppletRequest.fromAppId(appId).setStartParams(startParams), callback)

    override fun startApplet(context: Context, request: IFinAppletRequest, callback: FinCallback<String>?) =
        finAppManager.startApplet(context, request, callback)

    override fun finishRunningApplet(appId: String) {
        RunningApplets.find(appId)?.finish()
    }

    override fun finishAllRunningApplets() {
        RunningApplets.all().forEach { it.finish() }
    }

    /** Closing moves the applet to the background; it keeps running until finished. */
    override fun closeApplet(appId: String) {
        RunningApplets.find(appId)?.moveTaskToBack(true)
    }

    override fun closeApplets() {
        RunningApplets.all().forEach { it.moveTaskToBack(true) }
    }

    override fun removeUsedApplet(appId: String) = finAppManager.removeUsedApplet(appId)

    override fun clearApplets() = finAppManager.clearApplets()

    override fun getAppletInfo(appId: String): FinAppInfo? = finAppManager.getAppInfo(appId)

    override fun getAppletInfoFromRunning(appId: String): FinAppInfo? = RunningApplets.find(appId)?.mFinAppInfo

    /** The applet shown in this process: the applet side's manager answers. */
    private val shown get() = FinAppProcessClient.getAppletProcessApiManager()

    override fun getCurrentAppletId(): String? = shown.getCurrentAppletId()

    override fun getCurrentWebViewURL(callback: FinCallback<String>) = shown.getCurrentWebViewURL(callback)

    override fun getCurrentWebViewUserAgent(callback: FinCallback<String>) = shown.getCurrentWebViewUserAgent(callback)

    override fun captureAppletPicture(appId: String, callback: FinCallback<Bitmap>) =
        captureAppletPicture(appId, false, callback)

    /** Draws the applet's page (or with [wholeRoot] its whole window) into a bitmap. */
    override fun captureAppletPicture(appId: String, wholeRoot: Boolean, callback: FinCallback<Bitmap>) {
        val activity = RunningApplets.find(appId) ?: return callback.onError(-1, "applet $appId is not running")
        activity.runOnUiThread {
            val root: View = if (wholeRoot) activity.window.decorView else activity.findViewById(android.R.id.content)
            if (root.width <= 0 || root.height <= 0) {
                callback.onError(-1, "applet view is not laid out")
                return@runOnUiThread
            }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            callback.onSuccess(bitmap)
        }
    }

    override fun callJS(appId: String, funcName: String?, funcParams: String?, webViewId: Int?, callback: FinCallback<String>) {
        val activity = RunningApplets.find(appId) ?: return callback.onError(-1, "applet $appId is not running")
        activity.callJS(funcName, funcParams, webViewId, callback)
    }

    override fun sendCustomEvent(appId: String, params: String?) {
        RunningApplets.find(appId)?.sendCustomEvent(params)
    }

    override fun getFinFileAbsolutePath(context: Context, appId: String, finFilePath: String): String? =
        finAppManager.getFinFileAbsolutePath(context, appId, finFilePath)

    override fun getAppletTempPath(context: Context, appId: String): String? = finAppManager.getAppletTempPath(context, appId)

    override fun getAppletSourcePath(context: Context, appId: String): String? = finAppManager.getAppletSourcePath(context, appId)

    /** Opens the permission settings of the applet shown most recently. */
    override fun openPrivacyManage(context: Context) {
        val intent = Intent(context, AppletScopeSettingActivity::class.java)
        RunningApplets.current()?.appContext?.appId?.let { intent.putExtra("appId", it) }
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun setActivityTransitionAnim(anim: Anim) {
        activityTransitionAnim = anim
    }

    override fun setAppletLifecycleCallback(callback: IAppletLifecycleCallback?) {
        RunningApplets.lifecycleCallback = callback
    }

    override fun setAppletProcessCallHandler(handler: IAppletApiManager.AppletProcessCallHandler?) {
        FinAppClient.appletProcessCallHandler = handler
    }

    /** With the applet in this process, the applet side's handler answers directly. */
    override fun callInAppletProcess(appId: String, method: String, params: String?, callback: FinCallback<String>?) {
        val manager = shown as AppletProcessApiManager
        val handler = manager.mainProcessCallHandler
        if (RunningApplets.find(appId) == null || handler == null) {
            callback?.onError(-1, "applet $appId cannot take $method")
        } else {
            handler.onMainProcessCall(method, params, callback)
        }
    }
}
