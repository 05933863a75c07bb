/*
 * Turns each applet lifecycle and monitoring report into a request object and hands it to the
 * applet's home activity, which passes it on through its AIDL call helper. Every report method
 * follows the same path: look up the activity registered for the applet id, stop if there is none
 * or if the applet's appType is not "release", then wrap the arguments plus the activity's
 * FinAppInfo in one of the nested request classes. Each request class is a function of
 * AppletRemoteService. When run, it can fill its identity fields from the FinAppInfo it captured
 * and then calls the matching record method on the remote side. The event storage and callback
 * parts of the EventReporter contract hold no state here.
 */
package com.syvonix.lib.applet.report.sender

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.ipc.AppletRemoteService
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.holder.AppContextHolder
import com.syvonix.lib.applet.util.StringUtils

/**
 * Keeps no fields, so one instance can serve any number of applets. The target activity is
 * resolved again from AppContextHolder on every call.
 */
class IpcEventReporter : EventReporter {

    /**
     * The isGray argument is never forwarded. AppletStartRequest sends appInfo.isGrayVersion
     * instead, and every other report method below does the same.
     */
    override fun reportAppletStart(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String, organId: String, apiUrl: String, time: Long, desc: String, duration: Long, startType: String, path: String) {
        // Lookup is by applet id, so a report for an applet whose activity is not currently
        // registered in AppContextHolder is dropped silently, with no queueing or retry.
        val activity = AppContextHolder.findActivityOfAppId(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        // Only release builds report. For any other appType value the event is discarded before a
        // request is built, and the comparison is exact and case-sensitive.
        if (appInfo.appType != "release") {
            return
        }
        // The raw arguments are stored as given, and any fallback to FinAppInfo values happens
        // later, inside invoke. That lookup reads from the FinAppInfo object captured here, even
        // if the activity's mFinAppInfo is replaced before the request runs.
        val request = AppletStartRequest(appInfo, appletId, appletVersion, sequence, frameworkVersion, organId, apiUrl, time, desc, duration, startType, path)
        // The string names the remote method and the request object carries the code that calls
        // it. Both go to invokeAidlServerApi, and this method does not learn whether the call
        // succeeded.
        activity.invokeAidlServerApi("recordAppletStartEvent", request)

    }

    /**
     * Same lookup, release filter and hand-off as reportAppletStart. pageId and pagePath are
     * passed through unchanged, with no fallback from FinAppInfo.
     */
    override fun reportPageShow(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String, organId: String, apiUrl: String, pageId: String, pagePath: String, time: Long) {
        val activity = AppContextHolder.findActivityOfAppId(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }
        val request = PageShowRequest(appInfo, appletId, appletVersion, sequence, frameworkVersion, organId, apiUrl, pageId, pagePath, time)
        activity.invokeAidlServerApi("recordPageShowEvent", request)
    }

    /**
     * Mirrors reportPageShow for the hide side and targets recordPageHideEvent. No state here
     * links a show to its hide, so any pairing of the two is left to the receiver.
     */
    override fun reportPageHide(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String, organId: String, apiUrl: String, pageId: String, pagePath: String, time: Long) {
        val activity = AppContextHolder.findActivityOfAppId(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }
        val request = PageHideRequest(appInfo, appletId, appletVersion, sequence, frameworkVersion, organId, apiUrl, pageId, pagePath, time)
        activity.invokeAidlServerApi("recordPageHideEvent", request)
    }

    /**
     * Reports a failed start with a free-text desc. Unlike reportAppletStart, it carries no
     * duration, startType or path.
     */
    override fun reportAppletStartFail(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String, organId: String, apiUrl: String, desc: String, time: Long) {
        val activity = AppContextHolder.findActivityOfAppId(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }
        val request = AppletStartFailRequest(appInfo, appletId, appletVersion, sequence, frameworkVersion, organId, apiUrl, desc, time)
        activity.invokeAidlServerApi("recordAppletStartFailEvent", request)
    }

    /**
     * Same flow as reportAppletStartFail, with desc describing the crash and the request routed to
     * recordSandboxCrashEvent.
     */
    override fun reportSandboxCrash(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String, organId: String, apiUrl: String, desc: String, time: Long) {
        val activity = AppContextHolder.findActivityOfAppId(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }
        val request = SandboxCrashRequest(appInfo, appletId, appletVersion, sequence, frameworkVersion, organId, apiUrl, desc, time)
        activity.invokeAidlServerApi("recordSandboxCrashEvent", request)

    }

    /**
     * onShowTimestamp and duration are forwarded as received, and nothing here checks them against
     * time. For example, time 5000, onShowTimestamp 2000 and duration 0 reach the remote side
     * unchanged.
     */
    override fun reportAppletClose(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String, organId: String, apiUrl: String, time: Long, onShowTimestamp: Long, duration: Long, path: String) {
        val activity = AppContextHolder.findActivityOfAppId(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }
        val request = AppletCloseRequest(appInfo, appletId, appletVersion, sequence, frameworkVersion, organId, apiUrl, time, onShowTimestamp, duration, path)
        activity.invokeAidlServerApi("recordAppletCloseEvent", request)
    }

    /**
     * url is passed through as is. Only the shared identity fields get FinAppInfo fallbacks.
     */
    override fun reportAccessException(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String, organId: String, apiUrl: String, url: String, desc: String, time: Long) {
        val activity = AppContextHolder.findActivityOfAppId(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }
        val request = AccessExceptionRequest(appInfo, appletId, appletVersion, sequence, frameworkVersion, organId, apiUrl, url, desc, time)
        activity.invokeAidlServerApi("recordAccessExceptionEvent", request)
    }

    /**
     * eventType, eventName and payload are opaque strings at this level and reach
     * recordApmMonitorEvent untouched.
     */
    override fun reportApmMonitor(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String, organId: String, apiUrl: String, eventType: String, eventName: String, time: Long, payload: String) {
        val activity = AppContextHolder.findActivityOfAppId(appletId) as FinAppHomeActivity? ?: return
        val appInfo = activity.mFinAppInfo
        if (appInfo.appType != "release") {
            return
        }
        val request = ApmMonitorRequest(appInfo, appletId, appletVersion, sequence, frameworkVersion, organId, apiUrl, eventType, eventName, time, payload)
        activity.invokeAidlServerApi("recordApmMonitorEvent", request)
    }

    /**
     * Accepts any callback but keeps no reference to it, so this reporter never invokes a
     * registered callback.
     */
    override fun <T : EventReporter.Callback> registerCallback(callback: T) {

    }

    /**
     * Persists nothing, so events handed here are not kept by this reporter.
     */
    override fun saveEvents(apiServer: String, events: List<ReportEvent>) {
    }

    /**
     * Returns null for any apiServer and maxCount, so callers must treat null as "no stored
     * events".
     */
    override fun queryEvents(apiServer: String, maxCount: Int): List<ReportEvent>? {
        return null
    }

    /**
     * Holds the arguments of one start event until the remote service is available to run it. It
     * keeps a reference to FinAppInfo but not to the activity. Its constructor is positional with
     * many String parameters, so swapping two arguments at the call site still compiles and sends
     * the wrong values.
     */
    internal class AppletStartRequest(private val appInfo: FinAppInfo,
                                      private val appletId: String,
                                      private val appletVersion: String,
                                      private val sequence: Int,
                                      private val frameworkVersion: String,
                                      private val organId: String,
                                      private val apiUrl: String,
                                      private val time: Long,
                                      private val desc: String,
                                      private val duration: Long,
                                      private val startType: String,
                                      private val path: String) : Function1<AppletRemoteService, Void?> {
        /**
         * Returns null in every case, since Void? exists only to fit Function1. The caller
         * therefore cannot tell a delivered event from a swallowed failure.
         */
        override fun invoke(remote: AppletRemoteService): Void? {
            try {
                // Each string goes to StringUtils.orDefaultFrom with a lambda supplying its
                // FinAppInfo counterpart. That lambda is the only route by which appInfo values
                // can replace the captured arguments. Sequence uses a sign test: -1 becomes
                // appInfo.sequence, while 0 and positive values are kept. A missing finStoreConfig
                // or null apiServer yields an empty string, and so does a null groupId.
                remote.recordAppletStartEvent(
                        StringUtils.orDefaultFrom(appletId) { appInfo.appId },
                        StringUtils.orDefaultFrom(appletVersion) { appInfo.appVersion },
                        if (sequence < 0) appInfo.sequence else sequence,
                        appInfo.isGrayVersion,
                        StringUtils.orDefaultFrom(frameworkVersion) { appInfo.frameworkVersion },
                        StringUtils.orDefaultFrom(organId) { appInfo.groupId ?: "" },
                        StringUtils.orDefaultFrom(apiUrl) { appInfo.finStoreConfig?.apiServer
                                ?: "" },
                        time, desc, duration, startType, path)
            } catch (e: Exception) {
                // Any Exception from the remote call or from the fallback lambdas is printed and
                // swallowed here. The event is then lost without reaching the code that reported
                // it.
                e.printStackTrace()
            }
            return null
        }
    }

    internal class PageShowRequest(private val appInfo: FinAppInfo,
                                   private val appletId: String,
                                   private val appletVersion: String,
                                   private val sequence: Int,
                                   private val frameworkVersion: String,
                                   private val organId: String,
                                   private val apiUrl: String,
                                   private val pageId: String,
                                   private val pagePath: String,
                                   private val time: Long) : Function1<AppletRemoteService, Void?> {
        /**
         * Fills the same six shared fields as AppletStartRequest and applies the same
         * negative-sequence rule. It then appends pageId, pagePath and time in that order, which
         * must match the remote method's parameter order.
         */
        override fun invoke(remote: AppletRemoteService): Void? {
            try {
                remote.recordPageShowEvent(
                        StringUtils.orDefaultFrom(appletId) { appInfo.appId },
                        StringUtils.orDefaultFrom(appletVersion) { appInfo.appVersion },
                        if (sequence < 0) appInfo.sequence else sequence,
                        appInfo.isGrayVersion,
                        StringUtils.orDefaultFrom(frameworkVersion) { appInfo.frameworkVersion },
                        StringUtils.orDefaultFrom(organId) { appInfo.groupId ?: "" },
                        StringUtils.orDefaultFrom(apiUrl) { appInfo.finStoreConfig?.apiServer
                                ?: "" },
                        pageId, pagePath, time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Same fields as PageShowRequest, so the two can be built from the same report arguments. Only
     * the remote method they call differs.
     */
    internal class PageHideRequest(private val appInfo: FinAppInfo,
                                   private val appletId: String,
                                   private val appletVersion: String,
                                   private val sequence: Int,
                                   private val frameworkVersion: String,
                                   private val organId: String,
                                   private val apiUrl: String,
                                   private val pageId: String,
                                   private val pagePath: String,
                                   private val time: Long) : Function1<AppletRemoteService, Void?> {
        /**
         * Identity fields are filled as in PageShowRequest except organId, whose fallback here is
         * appInfo.groupId as returned, without an empty-string default.
         */
        override fun invoke(remote: AppletRemoteService): Void? {
            try {
                remote.recordPageHideEvent(
                        StringUtils.orDefaultFrom(appletId) { appInfo.appId },
                        StringUtils.orDefaultFrom(appletVersion) { appInfo.appVersion },
                        if (sequence < 0) appInfo.sequence else sequence,
                        appInfo.isGrayVersion,
                        StringUtils.orDefaultFrom(frameworkVersion) { appInfo.frameworkVersion },
                        StringUtils.orDefaultFrom(organId) { appInfo.groupId },
                        StringUtils.orDefaultFrom(apiUrl) { appInfo.finStoreConfig?.apiServer
                                ?: "" },
                        pageId, pagePath, time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Nine fields: the shared identity set plus desc and time. They are appended after the
     * identity values in the remote call.
     */
    internal class AppletStartFailRequest(private val appInfo: FinAppInfo,
                                          private val appletId: String,
                                          private val appletVersion: String,
                                          private val sequence: Int,
                                          private val frameworkVersion: String,
                                          private val organId: String,
                                          private val apiUrl: String,
                                          private val desc: String,
                                          private val time: Long) : Function1<AppletRemoteService, Void?> {
        /**
         * A negative sequence again switches to appInfo.sequence. desc is sent as given even when
         * empty, because it has no fallback.
         */
        override fun invoke(remote: AppletRemoteService): Void? {
            try {
                remote.recordAppletStartFailEvent(
                        StringUtils.orDefaultFrom(appletId) { appInfo.appId },
                        StringUtils.orDefaultFrom(appletVersion) { appInfo.appVersion },
                        if (sequence < 0) appInfo.sequence else sequence,
                        appInfo.isGrayVersion,
                        StringUtils.orDefaultFrom(frameworkVersion) { appInfo.frameworkVersion },
                        StringUtils.orDefaultFrom(organId) { appInfo.groupId },
                        StringUtils.orDefaultFrom(apiUrl) { appInfo.finStoreConfig?.apiServer
                                ?: "" },
                        desc, time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Same field layout as AppletStartFailRequest. The two differ only in which remote record
     * method receives them.
     */
    internal class SandboxCrashRequest(private val appInfo: FinAppInfo,
                                       private val appletId: String,
                                       private val appletVersion: String,
                                       private val sequence: Int,
                                       private val frameworkVersion: String,
                                       private val organId: String,
                                       private val apiUrl: String,
                                       private val desc: String,
                                       private val time: Long) : Function1<AppletRemoteService, Void?> {
        /**
         * Calls recordSandboxCrashEvent with the shared identity values first, then desc and time.
         */
        override fun invoke(remote: AppletRemoteService): Void? {
            try {
                remote.recordSandboxCrashEvent(
                        StringUtils.orDefaultFrom(appletId) { appInfo.appId },
                        StringUtils.orDefaultFrom(appletVersion) { appInfo.appVersion },
                        if (sequence < 0) appInfo.sequence else sequence,
                        appInfo.isGrayVersion,
                        StringUtils.orDefaultFrom(frameworkVersion) { appInfo.frameworkVersion },
                        StringUtils.orDefaultFrom(organId) { appInfo.groupId },
                        StringUtils.orDefaultFrom(apiUrl) { appInfo.finStoreConfig?.apiServer
                                ?: "" },
                        desc, time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * The onShowTimeStamp field is filled positionally from reportAppletClose's onShowTimestamp
     * argument. Only the constructor order ties the two together, not the name.
     */
    internal class AppletCloseRequest(private val appInfo: FinAppInfo,
                                      private val appletId: String,
                                      private val appletVersion: String,
                                      private val sequence: Int,
                                      private val frameworkVersion: String,
                                      private val organId: String,
                                      private val apiUrl: String,
                                      private val time: Long,
                                      private val onShowTimeStamp: Long,
                                      private val duration: Long,
                                      private val path: String) : Function1<AppletRemoteService, Void?> {
        /**
         * The remote call sends time, onShowTimeStamp, duration and path after the identity
         * values. All three Long values pass through without any range check.
         */
        override fun invoke(remote: AppletRemoteService): Void? {
            try {
                remote.recordAppletCloseEvent(
                        StringUtils.orDefaultFrom(appletId) { appInfo.appId },
                        StringUtils.orDefaultFrom(appletVersion) { appInfo.appVersion },
                        if (sequence < 0) appInfo.sequence else sequence,
                        appInfo.isGrayVersion,
                        StringUtils.orDefaultFrom(frameworkVersion) { appInfo.frameworkVersion },
                        StringUtils.orDefaultFrom(organId) { appInfo.groupId },
                        StringUtils.orDefaultFrom(apiUrl) { appInfo.finStoreConfig?.apiServer
                                ?: "" },
                        time, onShowTimeStamp, duration, path)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Carries url and desc alongside the identity set. url comes before desc both here and in the
     * remote call.
     */
    internal class AccessExceptionRequest(private val appInfo: FinAppInfo,
                                          private val appletId: String,
                                          private val appletVersion: String,
                                          private val sequence: Int,
                                          private val frameworkVersion: String,
                                          private val organId: String,
                                          private val apiUrl: String,
                                          private val url: String,
                                          private val desc: String,
                                          private val time: Long) : Function1<AppletRemoteService, Void?> {
        override fun invoke(remote: AppletRemoteService): Void? {
            try {
                // This is the one request whose appletVersion lambda adds ?: "", so a null
                // appInfo.appVersion becomes an empty string before it reaches orDefaultFrom.
                remote.recordAccessExceptionEvent(
                        StringUtils.orDefaultFrom(appletId) { appInfo.appId },
                        StringUtils.orDefaultFrom(appletVersion) { appInfo.appVersion ?: "" },
                        if (sequence < 0) appInfo.sequence else sequence,
                        appInfo.isGrayVersion,
                        StringUtils.orDefaultFrom(frameworkVersion) { appInfo.frameworkVersion },
                        StringUtils.orDefaultFrom(organId) { appInfo.groupId },
                        StringUtils.orDefaultFrom(apiUrl) { appInfo.finStoreConfig?.apiServer
                                ?: "" },
                        url, desc, time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Carries the identity set plus eventType, eventName, time and payload, in the same order as
     * reportApmMonitor's parameters.
     */
    internal class ApmMonitorRequest(private val appInfo: FinAppInfo,
                                     private val appletId: String,
                                     private val appletVersion: String,
                                     private val sequence: Int,
                                     private val frameworkVersion: String,
                                     private val organId: String,
                                     private val apiUrl: String,
                                     private val eventType: String,
                                     private val eventName: String,
                                     private val time: Long,
                                     private val payload: String) : Function1<AppletRemoteService, Void?> {
        override fun invoke(remote: AppletRemoteService): Void? {
            try {
                // The lambdas are passed inside the parentheses rather than as trailing lambdas.
                // That is only a syntax difference, so the fallback behaves as in the other
                // requests.
                remote.recordApmMonitorEvent(
                        StringUtils.orDefaultFrom(appletId, { appInfo.appId }),
                        StringUtils.orDefaultFrom(appletVersion, { appInfo.appVersion }),
                        if (sequence < 0) appInfo.sequence else sequence,
                        appInfo.isGrayVersion,
                        StringUtils.orDefaultFrom(frameworkVersion, { appInfo.frameworkVersion }),
                        StringUtils.orDefaultFrom(organId, { appInfo.groupId ?: "" }),
                        StringUtils.orDefaultFrom(apiUrl, { appInfo.finStoreConfig?.apiServer
                                ?: "" }),
                        eventType, eventName, time, payload
                )
            } catch (e: Exception) {
                // A failure here is printed and dropped like the others, so APM events get no
                // retry either.
                e.printStackTrace()
            }
            // The null return carries no status. Delivery success is never reported back through
            // this path.
            return null
        }
    }

    companion object {
    }
}
