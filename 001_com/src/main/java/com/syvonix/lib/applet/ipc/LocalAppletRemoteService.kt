package com.syvonix.lib.applet.ipc

import com.syvonix.lib.applet.client.FinAppClient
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
    ) = start(targetAppId, startParamsOf(startParamsJson, fromAppId) + ("apiServer" to apiServer), listener)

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
