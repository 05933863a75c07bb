/*
 * Checks a "reportApmMonitor" request from the applet and passes it to the event recorder, along
 * with the running applet's identity fields and its api server. invoke sends the event name to
 * reportApmMonitor. That method checks the parameters in order, then requires the context to be a
 * FinAppHomeActivity, because the app info and container come from it. If any check fails, the
 * callback gets onFail and nothing is recorded. On success the reply is an empty JSON object.
 */
package com.syvonix.lib.applet.api.applet

import android.app.Activity
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.getEventRecorder
import com.syvonix.lib.applet.util.JsonUtils
import org.json.JSONObject

internal class ApmMonitorHandler(activity: Activity) : BaseApi(activity) {

    override fun apis(): Array<String> {
        return arrayOf("reportApmMonitor")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "reportApmMonitor" -> reportApmMonitor(param, callback)
        }
    }

    private fun reportApmMonitor(param: JSONObject, callback: ICallback) {
        if (JsonUtils.isEmpty(param)) {
            callback.onFail()
            return
        }

        val eventType = param.optString("eventType")
        if (eventType.isBlank()) {
            callback.onFail()
            return
        }

        val eventName = param.optString("eventName")
        if (eventName.isBlank()) {
            callback.onFail()
            return
        }

        // optLong returns 0 when the key is missing or not a number, so any value below 1 is
        // replaced by the current time. For example, 0 or -5 both become now, while 1700 is kept
        // as it is.
        val timestamp = param.optLong("timestamp").let {
            if (it < 1L) {
                System.currentTimeMillis()
            } else {
                it
            }
        }
        val payload = param.optJSONObject("payload")

        // A plain Activity carries no applet info, so the report fails rather than being recorded
        // with empty identity fields.
        val activity = context as? FinAppHomeActivity
        if (activity == null) {
            callback.onFail()
            return
        }

        val appInfo = activity.mFinAppInfo
        // Null info fields are sent as empty strings. A missing or non-object payload is sent as
        // "".
        getEventRecorder().recordApmMonitor(
            appId = appInfo.appId ?: "",
            appVersion = appInfo.appVersion ?: "",
            sequence = appInfo.sequence,
            isGrayVersion = appInfo.isGrayVersion,
            clientVersion = appInfo.frameworkVersion ?: "",
            groupId = appInfo.groupId ?: "",
            apiServer = activity.finAppletContainer.storeConfig().apiServer,
            eventType = eventType,
            eventName = eventName,
            timestamp = timestamp,
            payload = payload?.toString() ?: ""
        )
        callback.onSuccess(JSONObject())

    }

    companion object

}
