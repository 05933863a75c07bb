package com.syvonix.lib.applet.ipc

import com.syvonix.lib.applet.client.FinAppClient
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
}
