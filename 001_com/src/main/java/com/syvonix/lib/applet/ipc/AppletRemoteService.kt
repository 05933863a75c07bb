package com.syvonix.lib.applet.ipc

/**
 * The host-side service an applet screen reports to: start, page and close events for the
 * applet-store statistics, APM events, and requests on the running applet. Every record call
 * starts with the applet's identity (id, version, sequence, gray flag, framework version,
 * organisation and store server).
 */
interface AppletRemoteService {

    fun updateAppletId(codeId: String, appId: String)

    fun recordAppletStartEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        time: Long, desc: String, duration: Long, startType: String, path: String
    )

    fun recordPageShowEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        pageId: String, pagePath: String, time: Long
    )

    fun recordPageHideEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        pageId: String, pagePath: String, time: Long
    )

    fun recordAppletStartFailEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        desc: String, time: Long
    )

    fun recordSandboxCrashEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        desc: String, time: Long
    )

    fun recordAppletCloseEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        time: Long, onShowTimeStamp: Long, duration: Long, path: String
    )

    fun recordAccessExceptionEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        url: String, desc: String, time: Long
    )

    fun recordApmMonitorEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiUrl: String,
        eventType: String, eventName: String, time: Long, payload: String
    )

    /** A performance record of the applet [appId] (JSON of a Performance). */
    fun onPerformanceEvent(appId: String, performanceJson: String)

    /** Opens the applet [targetAppId] for the applet [fromAppId] with start params (JSON). */
    fun navigateToApp(
        targetAppId: String, startParamsJson: String, fromAppId: String,
        launchSourceInfo: String?, launchSourceExtra: String?, listener: IpcCallbacks.ResultListener
    )

    /** Like [navigateToApp], for an applet of the store at [apiServer]. */
    fun navigateToAppOnServer(
        apiServer: String, targetAppId: String, startParamsJson: String, fromAppId: String,
        launchSourceInfo: String?, launchSourceExtra: String?, listener: IpcCallbacks.ResultListener
    )

    /** Opens the applet [targetAppId] with the start info [info] that the host gave the applet. */
    fun navigateToAppWithInfo(targetAppId: String, info: String, launchSourceInfo: String?, launchSourceExtra: String?)

    /** Returns from the applet [appId] to the applet [toAppId] that opened it, with [extraData]. */
    fun navigateBackApp(appId: String, extraData: String, toAppId: String?)
}
