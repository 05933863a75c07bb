package com.syvonix.lib.applet.api.websocket

import android.util.Base64
import com.syvonix.lib.applet.main.FinAppHomeActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/** Code and reason of a socket close, as passed to closeSocket. */
data class SocketCloseReason(val code: Int, val reason: String?)

/**
 * Holds the applet's web sockets by socketId (OkHttp web sockets) and reports their state changes
 * to the service as "onSocketTaskStateChange" events on the UI thread.
 * Each method returns null on success, otherwise the error text.
 */
class WebSocketManager(private val activity: FinAppHomeActivity) {

    private val sockets = ConcurrentHashMap<String, WebSocket>()

    fun connectSocket(
        socketId: String,
        url: String,
        header: JSONObject?,
        protocols: List<String>?,
        timeout: Long
    ): String? {
        if (sockets.containsKey(socketId)) {
            return "createSocketTask:fail socket $socketId already exists"
        }
        val client = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build()
        val builder = Request.Builder().url(url)
        header?.keys()?.forEach { key -> builder.header(key, header.optString(key)) }
        if (!protocols.isNullOrEmpty()) {
            builder.header("Sec-WebSocket-Protocol", protocols.joinToString(","))
        }
        val webSocket = client.newWebSocket(builder.build(), Listener(socketId))
        sockets[socketId] = webSocket
        return null
    }

    fun closeSocket(socketId: String, code: Int, reason: String?): String? {
        val socket = sockets.remove(socketId) ?: return notFound("closeSocket", socketId)
        socket.close(code, reason)
        return null
    }

    fun sendMessage(socketId: String, text: String): String? {
        val socket = sockets[socketId] ?: return notFound("sendSocketMessage", socketId)
        return if (socket.send(text)) null else "sendSocketMessage:fail socket $socketId is not open"
    }

    fun sendMessage(socketId: String, bytes: ByteString): String? {
        val socket = sockets[socketId] ?: return notFound("sendSocketMessage", socketId)
        return if (socket.send(bytes)) null else "sendSocketMessage:fail socket $socketId is not open"
    }

    fun notifyClosed(socketId: String, closeReason: SocketCloseReason) {
        notifyState(socketId, "close", JSONObject().put("code", closeReason.code).put("reason", closeReason.reason ?: ""))
    }

    /** Closes every open socket (normal closure). */
    fun release() {
        sockets.values.forEach { it.close(1000, null) }
        sockets.clear()
    }

    private fun notFound(api: String, socketId: String) = "$api:fail socket $socketId does not exist"

    private fun notifyState(socketId: String, state: String, extra: JSONObject) {
        extra.put("socketId", socketId).put("state", state)
        activity.runOnUiThread {
            activity.notifyServiceSubscribeHandler("onSocketTaskStateChange", extra.toString(), 0)
        }
    }

    private inner class Listener(private val socketId: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            val header = JSONObject()
            val headers = response.headers()
            for (i in 0 until headers.size()) {
                header.put(headers.name(i), headers.value(i))
            }
            notifyState(socketId, "open", JSONObject().put("header", header))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            notifyState(socketId, "message", JSONObject().put("data", text).put("isBase64", false))
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val data = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
            notifyState(socketId, "message", JSONObject().put("data", data).put("isBase64", true))
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(if (code == 1005) 1000 else code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // A close asked for by closeSocket was reported already; only remote closes are told here.
            if (sockets.remove(socketId, webSocket)) {
                notifyClosed(socketId, SocketCloseReason(code, reason))
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets.remove(socketId, webSocket)
            notifyState(socketId, "error", JSONObject().put("errMsg", t.message ?: ""))
        }
    }
}
