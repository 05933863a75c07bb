package com.syvonix.lib.applet.main.loader

import android.content.Intent
import android.webkit.ValueCallback
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.jsengine.AppServiceView
import com.syvonix.lib.applet.main.state.IFinAppletStateManager
import com.syvonix.lib.applet.sync.FinAppDownloader

/**
 * What the applet screen asks of its loader: it forwards the screen's lifecycle, the applet's
 * load/download results and the events between pages and the JS service.
 */
interface LoaderCallbacks : OnEventListener {

    /** The JS service of the applet; only valid once the loader has created it. */
    val appService: AppServiceView

    /** The load state of the screen: pending, loading the service, running or failed. */
    val finAppletStateManager: IFinAppletStateManager

    /** Tracks the package downloads of the screen's applet. */
    val finAppDownloader: FinAppDownloader

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback?)

    fun onNewIntent(intent: Intent)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun loadApplet(finAppInfo: FinAppInfo)

    /** True when [finAppInfo] was taken in place of the running applet's info. */
    fun updateFinAppInfo(finAppInfo: FinAppInfo): Boolean

    fun sendEvent(
        eventName: String,
        info: String? = null,
        time: Long = System.currentTimeMillis(),
        isMainContext: Boolean = true,
        extra: Map<String, Any?>? = null
    )

    fun setReferrerInfo(appId: String, extraData: String?)

    fun launchApplet()

    fun onAppletDownloadSuccess(fromCache: Boolean)

    fun onGetAppletInfoSuccess(fromCache: Boolean, hasNewVersion: Boolean)

    fun onAppletDownloadFailure(fromCache: Boolean, title: String, message: String)

    fun onGetAppletInfoFailure(hasDownloadedApplet: Boolean, title: String, message: String)

    fun recordStartEvent()

    /** Runs [action] once the service exists; before that runs [function] if given. */
    fun dispatch(action: (LoaderCallbacks) -> Unit, function: (() -> Unit)? = null)

    fun evaluateServiceSubscribeHandler(name: String?, params: String?, viewId: Int, callback: ValueCallback<String>?)

    fun notifyServiceReadyDone(params: String?, fromPending: Boolean = false)

    fun onNetworkStatusChange(isConnected: Boolean, networkType: String)
}
