package com.syvonix.lib.applet.ipc

import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.Navigator
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.RunningApplets
import com.syvonix.lib.applet.interfaces.FinCallback
import org.json.JSONObject
import com.syvonix.lib.applet.modules.common.eventRecorder

/**
 * The host side of [AppletRemoteService] for applets that run in the host's own process: applet
 * id updates go to the SDK's applet manager; the statistics events go to the SDK's event recorder.
 */
object LocalAppletRemoteService : AppletRemoteService {

    override fun updateAppletId(codeId: String, appId: String) {
        if (FinAppClient.isInitialized()) FinAppClient.manager.updateAppletId(codeId, appId)
    }

    override fun recordAppletStartEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        time: Long, desc: String, duration: Long, startType: String, path: String
    ) = eventRecorder.store("applet_start", appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId, apiUrl,
        time, mapOf("desc" to desc, "duration" to duration, "startType" to startType, "path" to path))

    override fun recordPageShowEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        pageId: String, pagePath: String, time: Long
    ) = eventRecorder.recordPageShow(appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId, apiUrl,
        pageId, pagePath, time)

    override fun recordPageHideEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        pageId: String, pagePath: String, time: Long
    ) = eventRecorder.recordPageHide(appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId, apiUrl,
        pageId, pagePath, time)

    override fun recordAppletStartFailEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        desc: String, time: Long
    ) = eventRecorder.recordAppletStartEvent(appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId, apiUrl,
        desc, time)

    override fun recordSandboxCrashEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        desc: String, time: Long
    ) = eventRecorder.recordCrashEvent(appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId, apiUrl,
        desc, time)

    override fun recordAppletCloseEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        time: Long, onShowTimeStamp: Long, duration: Long, path: String
    ) = eventRecorder.store("applet_close", appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId, apiUrl,
        time, mapOf("showTime" to onShowTimeStamp, "duration" to duration, "path" to path))

    override fun recordAccessExceptionEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        url: String, desc: String, time: Long
    ) = eventRecorder.store("access_exception", appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId, apiUrl,
        time, mapOf("url" to url, "desc" to desc))

    override fun recordApmMonitorEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        eventType: String, eventName: String, time: Long, payload: String
    ) = eventRecorder.recordApmMonitor(appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId, apiUrl,
        eventType, eventName, time, payload)

    override fun onPerformanceEvent(appId: String, performanceJson: String) {
        FinAppTrace.d(TAG, "performance of $appId: $performanceJson")
    }

    /** The start params JSON as the key/value start params of a start request. */
    private fun startParamsOf(startParamsJson: String, fromAppId: String): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        try {
            val json = JSONObject(startParamsJson)
            json.optString("pageURL").takeIf { it.isNotEmpty() }?.let { params["path"] = it }
            json.optString("launchParams").takeIf { it.isNotEmpty() }?.let { params["query"] = it }
            json.optJSONObject("referrerInfo")?.let { params["referrerInfo"] = it.toString() }
        } catch (e: Exception) {
            FinAppTrace.e(TAG, "bad start params $startParamsJson")
        }
        params["fromAppId"] = fromAppId
        return params
    }

    private fun start(targetAppId: String, params: Map<String, String>, listener: IpcCallbacks.ResultListener?) {
        if (!FinAppClient.isInitialized()) {
            listener?.onFail(-1, "the SDK is not initialized")
            return
        }
        FinAppClient.appletApiManager.startApplet(FinAppClient.application, targetAppId, params, object : FinCallback<String> {
            override fun onSuccess(result: String?) {
                listener?.onSuccess(result)
            }

            override fun onError(code: Int, error: String?) {
                listener?.onFail(code, error)
            }

            override fun onProgress(status: Int, info: String?) {}
        })
    }

    override fun navigateToApp(
        targetAppId: String, startParamsJson: String, fromAppId: String,
        launchSourceInfo: String?, launchSourceExtra: String?, listener: IpcCallbacks.ResultListener
    ) = start(targetAppId, startParamsOf(startParamsJson, fromAppId), listener)

    override fun navigateToAppOnServer(
        apiServer: String, targetAppId: String, startParamsJson: String, fromAppId: String,
        launchSourceInfo: String?, launchSourceExtra: String?, listener: IpcCallbacks.ResultListener
    ) {
        // A host's navigate delegate finds the target applet itself and opens it through the navigator.
        val delegate = FinAppClient.finAppConfig?.navigateDelegate
            ?: return start(targetAppId, startParamsOf(startParamsJson, fromAppId) + ("apiServer" to apiServer), listener)
        delegate.navigateToMiniProgram(FinAppClient.application, apiServer, targetAppId,
            gSon.fromJson(startParamsJson, FinAppInfo.StartParams::class.java), fromAppId, LocalNavigator(listener),
            object : FinCallback<Map<String, Any>> {
                override fun onSuccess(result: Map<String, Any>?) = listener.onSuccess(result?.let { gSon.toJson(it) })
                override fun onError(code: Int, error: String?) = listener.onFail(code, error)
            })
    }

    /** Opens the applet a navigate delegate located as a local applet (its base library and packages). */
    private class LocalNavigator(private val listener: IpcCallbacks.ResultListener) : Navigator {
        override fun navigate(
            context: Context, appId: String, appVersion: String?, appTitle: String?, appAvatar: String?,
            appRuntimeDomain: AppRuntimeDomain?, packages: List<Package>?, startParams: FinAppInfo.StartParams?,
            frameworkPath: String?, frameworkUseCache: Boolean
        ) = FinAppClient.appletApiManager.startApplet(context,
            IFinAppletRequest.fromLocal(appId, appVersion, appTitle, appAvatar, startParams, frameworkPath.orEmpty())
                .appRuntimeDomain(appRuntimeDomain).packages(packages).frameworkUseCache(frameworkUseCache),
            object : FinCallback<String> {
                override fun onSuccess(result: String?) = listener.onSuccess(result)
                override fun onError(code: Int, error: String?) = listener.onFail(code, error)
            })
    }

    override fun navigateToAppWithInfo(targetAppId: String, info: String, launchSourceInfo: String?, launchSourceExtra: String?) =
        start(targetAppId, mapOf("info" to info), null)

    override fun navigateBackApp(appId: String, extraData: String, toAppId: String?) {
        val activity = RunningApplets.find(toAppId ?: return) ?: return
        // The opener gets the data the applet returns with; the applet itself goes to the background.
        RunningApplets.find(appId)?.let { current -> current.runOnUiThread { current.closeApplet() } }
        activity.runOnUiThread {
            activity.notifyServiceSubscribeHandler(
                "onAppEnterForeground",
                JSONObject().put("referrerInfo", JSONObject().put("appId", appId).put("extraData", extraData)).toString(), 0
            )
        }
    }

    private const val TAG = "LocalAppletRemoteService"
}
