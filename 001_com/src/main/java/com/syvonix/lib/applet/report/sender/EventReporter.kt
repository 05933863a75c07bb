package com.syvonix.lib.applet.report.sender

import com.syvonix.lib.applet.db.entity.ReportEvent

/**
 * Reports the applet statistics events (start, page show/hide, start failure, sandbox crash,
 * close, access exception, APM). A reporter may keep events per store server for a later upload
 * ([saveEvents]/[queryEvents]) and tell registered callbacks about its work.
 */
interface EventReporter {

    /** Told by a reporter about its work; a marker for the reporter's own callback kinds. */
    interface Callback

    fun reportAppletStart(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String,
                          organId: String, apiUrl: String, time: Long, desc: String, duration: Long, startType: String, path: String)

    fun reportPageShow(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String,
                       organId: String, apiUrl: String, pageId: String, pagePath: String, time: Long)

    fun reportPageHide(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String,
                       organId: String, apiUrl: String, pageId: String, pagePath: String, time: Long)

    fun reportAppletStartFail(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String,
                              organId: String, apiUrl: String, desc: String, time: Long)

    fun reportSandboxCrash(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String,
                           organId: String, apiUrl: String, desc: String, time: Long)

    fun reportAppletClose(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String,
                          organId: String, apiUrl: String, time: Long, onShowTimestamp: Long, duration: Long, path: String)

    fun reportAccessException(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String,
                              organId: String, apiUrl: String, url: String, desc: String, time: Long)

    fun reportApmMonitor(appletId: String, appletVersion: String, sequence: Int, isGray: Boolean, frameworkVersion: String,
                         organId: String, apiUrl: String, eventType: String, eventName: String, time: Long, payload: String)

    fun <T : Callback> registerCallback(callback: T)

    fun saveEvents(apiServer: String, events: List<ReportEvent>)

    fun queryEvents(apiServer: String, maxCount: Int): List<ReportEvent>?
}
