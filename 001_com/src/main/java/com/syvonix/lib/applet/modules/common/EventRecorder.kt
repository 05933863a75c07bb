package com.syvonix.lib.applet.modules.common

import android.content.Context
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.utils.PathUtils
import org.json.JSONObject
import java.io.File

/**
 * Keeps the applet statistics events (starts, start failures, page shows and hides, crashes,
 * framework and package download failures, APM events) for the store server they belong to.
 * Each event is one JSON line in the SDK cache, in a file per store server.
 */
class EventRecorder(private val context: Context) {

    /** Keeps one event of [type] with its [extra] fields. */
    fun store(
        type: String, appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiServer: String, time: Long,
        extra: Map<String, Any?> = emptyMap()
    ) {
        val event = JSONObject()
            .put("type", type)
            .put("appId", appletId)
            .put("appVersion", appletVersion.orEmpty())
            .put("sequence", sequence)
            .put("inGrayRelease", isGrayVersion)
            .put("frameworkVersion", frameworkVersion.orEmpty())
            .put("organId", organId.orEmpty())
            .put("timestamp", time)
        extra.forEach { (key, value) -> event.put(key, value) }
        synchronized(this) {
            eventFile(apiServer).appendText(event.toString() + "\n")
        }
    }

    /** The events kept for [apiServer], oldest first. */
    fun getEvents(apiServer: String): List<JSONObject> = synchronized(this) {
        val file = eventFile(apiServer)
        if (!file.exists()) emptyList() else file.readLines().filter { it.isNotBlank() }.map { JSONObject(it) }
    }

    private fun eventFile(apiServer: String): File {
        val name = apiServer.replace(Regex("[^A-Za-z0-9]"), "_")
        return File(PathUtils.getCacheDir(context), "events_$name.jsonl")
    }

    /** A start that failed, with why. */
    fun recordAppletStartEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiServer: String, desc: String, time: Long
    ) = store("applet_start_failed", appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId,
        apiServer, time, mapOf("desc" to desc))

    /** A start that reached the first page: when it began, when it was ready, and the page. */
    fun recordAppletStart(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiServer: String,
        time: Long, appStartTime: Long, readyTime: Long, path: String
    ) = store("applet_start", appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId,
        apiServer, time, mapOf("duration" to (readyTime - appStartTime), "path" to path))

    fun recordPageShow(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiServer: String,
        pageId: String, pagePath: String?, time: Long
    ) = store("page_show", appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId,
        apiServer, time, mapOf("pageId" to pageId, "pagePath" to pagePath.orEmpty()))

    fun recordPageHide(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiServer: String,
        pageId: String, pagePath: String?, time: Long
    ) = store("page_hide", appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId,
        apiServer, time, mapOf("pageId" to pageId, "pagePath" to pagePath.orEmpty()))

    fun recordCrashEvent(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiServer: String, desc: String, time: Long
    ) = store("crash", appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId,
        apiServer, time, mapOf("desc" to desc))

    fun recordLoadFrameworkFailed(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiServer: String, url: String, desc: String, time: Long
    ) = store("load_framework_failed", appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId,
        apiServer, time, mapOf("url" to url, "desc" to desc))

    /** A package download that failed. */
    fun record(
        appletId: String, appletVersion: String?, sequence: Int, isGrayVersion: Boolean,
        frameworkVersion: String?, organId: String?, apiServer: String, url: String, desc: String, time: Long
    ) = store("download_applet_failed", appletId, appletVersion, sequence, isGrayVersion, frameworkVersion, organId,
        apiServer, time, mapOf("url" to url, "desc" to desc))

    fun recordApmMonitor(
        appId: String, appVersion: String?, sequence: Int, isGrayVersion: Boolean,
        clientVersion: String?, groupId: String?, apiServer: String,
        eventType: String, eventName: String, timestamp: Long, payload: String
    ) = store("apm", appId, appVersion, sequence, isGrayVersion, clientVersion, groupId,
        apiServer, timestamp, mapOf("eventType" to eventType, "eventName" to eventName, "payload" to payload))
}

/** The SDK's event recorder. */
@get:JvmName("sharedEventRecorder")
val eventRecorder: EventRecorder by lazy { EventRecorder(FinAppClient.application) }

fun getEventRecorder(): EventRecorder = eventRecorder
