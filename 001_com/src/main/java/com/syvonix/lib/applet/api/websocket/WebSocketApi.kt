/*
 * Handles three socket events from the bridge by checking their JSON params and delegating to one
 * WebSocketManager tied to the activity. The manager is created on the first invoke, so even a
 * close or send that comes before any create runs against an initialized instance. onDestroy
 * releases the manager only if it was made. Each handler treats a null result from the manager as
 * success and a returned string as the failure message.
 */
package com.syvonix.lib.applet.api.websocket

import android.util.Base64

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.client.FinAppTrace
import okio.ByteString
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppContextInner
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.util.JsonUtils
import com.syvonix.lib.applet.util.StringUtils

import org.json.JSONObject

class WebSocketApi(private val activity: FinAppHomeActivity) : BaseApi(activity) {
    private lateinit var webSocketManager: WebSocketManager
    /**
     * Upper bound and default for the connect timeout: one minute in milliseconds.
     */
    private val timeoutMillis = 60 * 1000L

    private val appContext: FinAppContext? = activity.appContext

    override fun apis(): Array<String> =
        arrayOf("createSocketTask", "closeSocket", "sendSocketMessage")

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("WebSocketModule", "invoke event:$event, param:$param")
        if (!::webSocketManager.isInitialized) {
            webSocketManager = WebSocketManager(activity)
        }

        when (event) {
            "createSocketTask" -> {
                createSocketTask(param, callback)
            }
            "closeSocket" -> {
                closeSocket(param, callback)
            }
            "sendSocketMessage" -> {
                sendSocketMessage(param, callback)
            }
        }
    }

    override fun onDestroy() {
        if (::webSocketManager.isInitialized) {
            webSocketManager.release()
        }
    }

    private fun createSocketTask(obj: JSONObject, callback: ICallback) {
        // Requires appContext to be a non-null FinAppContextInner; any other value throws here
        // before the callback is reached.
        val appContextInner = appContext as FinAppContextInner
        val domainChecker = appContextInner.getDomainChecker()
        if (domainChecker == null) {
            callback.onFail()
            return
        }
        val url = obj.optString("url")
        if (!StringUtils.isWebSocketUrl(url)) {
            illegalDomain(callback, url)
            return
        }
        val result = domainChecker.checkSocketUrl(url)
        if (!result.isLegal()) {
            illegalDomain(callback, "createSocketTask", result)
            return
        }
        val socketId = obj.optString("socketId")
        val header = obj.optJSONObject("header")
        val protocols = obj.optJSONArray("protocols")
        var timeout = obj.optLong("timeout")
        // optLong gives 0 when timeout is absent, so a missing, zero, negative or over-limit value
        // becomes 60000. For example, 5000 stays 5000 and 120000 becomes 60000.
        if (timeout < 1 || timeout > timeoutMillis) {
            timeout = timeoutMillis
        }
        try {
            val error = webSocketManager.connectSocket(
                socketId, url, header,
                JsonUtils.toList(protocols), timeout
            )
            if (error == null) {
                callback.onSuccess(null)
            } else {
                fail(callback, error)
            }
        } catch (e: Exception) {
            // Exceptions from connectSocket become a failure carrying their message, or an empty
            // message when there is none.
            fail(callback, e.message ?: "")
        }
    }

    private fun closeSocket(obj: JSONObject, callback: ICallback) {
        val socketId = obj.optString("socketId")
        val code = obj.optInt("code", 1000)
        // Without a code, the default 1000 applies. Only 1000 and 3000 through 4999 pass, so 1001
        // or 2999 are rejected while 3500 is accepted.
        if (code != 1000 && (code < 3000 || code > 4999)) {
            fail(callback, "closeSocket:fail wcwss invalid code, the code must be either 1000, or between 3000 and 4999")
            return
        }
        val reason = obj.optString("reason")
        val error = webSocketManager.closeSocket(socketId, code, reason)
        if (error == null) {
            // The close notification is raised here only when the manager reported no error, and
            // it carries the requested code and reason.
            webSocketManager.notifyClosed(socketId, SocketCloseReason(code, reason))
            callback.onSuccess(null)
        } else {
            fail(callback, error)
        }
    }

    private fun sendSocketMessage(obj: JSONObject, callback: ICallback) {
        val socketId = obj.optString("socketId")
        val data = obj.optString("data")
        val isBase64 = obj.optBoolean("isBase64")
        val error = if (isBase64) {
            val base64 = try {
                // Android's Base64 throws IllegalArgumentException on malformed input. The return
                // in the catch then leaves sendSocketMessage after reporting failure, so nothing
                // is sent.
                Base64.decode(data, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                fail(callback, e.message ?: "")
                return
            }
            // Wraps the whole decoded array as binary data. Without isBase64, the data string is
            // sent as text.
            val byteString = ByteString.of(base64, 0, base64.size)
            webSocketManager.sendMessage(socketId, byteString)
        } else {
            webSocketManager.sendMessage(socketId, data)
        }
        if (error == null) {
            callback.onSuccess(null)
        } else {
            fail(callback, error)
        }
    }
}
