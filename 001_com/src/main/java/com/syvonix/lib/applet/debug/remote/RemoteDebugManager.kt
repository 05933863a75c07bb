package com.syvonix.lib.applet.debug.remote

import android.app.Activity
import com.syvonix.lib.applet.client.FinAppTrace
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * The connection of a "remoteDebug" applet to the developer's debug server: a web socket to the
 * server's [url] on the debug [channelId], open from the service's start until the screen closes.
 * Messages to the server go through [send].
 */
object RemoteDebugManager {

    private const val TAG = "RemoteDebugManager"
    private var socket: WebSocket? = null
    private var channelId: String? = null
    private val pending = mutableListOf<String>()
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun start(activity: Activity, channelId: String?, url: String?) {
        if (url.isNullOrBlank()) {
            FinAppTrace.e(TAG, "no debug server for channel $channelId")
            return
        }
        socket?.close(1000, "closed")
        socket = null
        this.channelId = channelId
        val request = Request.Builder().url(url).build()
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                FinAppTrace.d(TAG, "connected to $url")
                synchronized(pending) {
                    pending.forEach { webSocket.send(it) }
                    pending.clear()
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                FinAppTrace.d(TAG, "message $text")
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                FinAppTrace.e(TAG, "debug connection failed: ${t.message}")
            }
        })
    }

    /** Sends [type] with [data] to the debug server (queued until the connection is open). */
    @JvmStatic
    fun send(type: String, data: JSONObject) {
        val message = JSONObject().put("type", type).put("channelId", channelId).put("data", data).toString()
        val current = socket
        if (current == null || !current.send(message)) {
            synchronized(pending) { pending += message }
        }
    }

    @JvmStatic
    fun stop() {
        socket?.close(1000, "closed")
        socket = null
        synchronized(pending) { pending.clear() }
    }
}
