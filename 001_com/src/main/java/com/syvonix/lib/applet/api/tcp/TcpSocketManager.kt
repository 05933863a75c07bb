/*
 * Holds the TcpSocket instances of one activity, looked up by socketId, and turns their listener
 * callbacks into onTCPEvent notifications for that activity. Connect and send are handed to a
 * shared cached thread pool, so each live connection keeps one pool thread busy in its receive
 * loop. Create, close and closeAll run on the caller's thread. Each public method returns null on
 * success or an error message otherwise, and success means only that the work was queued. Every
 * event is posted to the UI thread and sent as a JSON string that carries its type and socketId.
 */
package com.syvonix.lib.applet.api.tcp

import com.syvonix.lib.applet.main.FinAppHomeActivity

import java.util.concurrent.Executors

import org.json.JSONObject

class TcpSocketManager(private val activity: FinAppHomeActivity) : TcpSocket.SocketListener {

    companion object {
        /**
         * Shared by all managers in the process; a cached pool adds a thread for each blocked
         * receive loop instead of queueing a second connect behind the first.
         */
        private val executorService by lazy {
            Executors.newCachedThreadPool()
        }
    }

    private val tcpSockets by lazy {
        mutableListOf<TcpSocket>()
    }

    fun createSocket(socketId: String): String? {
        // Duplicate socketIds are refused here, so each find below matches at most one socket.
        val socket = tcpSockets.find { it.socketId == socketId }
        if (socket == null) {
            tcpSockets.add(TcpSocket(socketId, this))
        } else {
            return "TCP Socket with socketId $socketId already exist"
        }
        return null
    }


    fun connectSocket(socketId: String, address: String, port: Int): String? {
        val socket = tcpSockets.find { it.socketId == socketId }
        if (socket != null) {
            executorService.execute {
                socket.connect(address, port)
            }
        } else {
            return notExistError(socketId)
        }
        return null
    }

    fun sendData(socketId: String, data: ByteArray): String? {
        val tcpSocket = tcpSockets.find { it.socketId == socketId }
        if (tcpSocket != null) {
            executorService.execute {
                tcpSocket.send(data)
            }
        } else {
            return notExistError(socketId)
        }
        return null
    }

    fun closeSocket(socketId: String): String? {
        val socket = tcpSockets.find { it.socketId == socketId }
        if (socket != null) {
            // close() reports NOT_CONNECT through onError for a socket that never connected, yet
            // the entry is removed either way.
            socket.close()
            tcpSockets.remove(socket)
        } else {
            return notExistError(socketId)
        }
        return null
    }

    fun closeAll() {
        // Uses the raw closeSocket, so no onClose events are sent; a socket still in its read loop
        // may still report its read failure.
        for (socket in tcpSockets) {
            socket.closeSocket()
        }
        tcpSockets.clear()
    }

    private fun notExistError(socketId: String): String {
        return "TCP Socket with socketId $socketId does not exist"
    }

    override fun onClose(socketId: String) {
        activity.runOnUiThread {
            val payload = JSONObject()
                .put("type", "onClose")
                .put("socketId", socketId)
            activity.notifyServiceSubscribeHandler(
                "onTCPEvent",
                payload.toString(),
                0
            )
        }
    }

    override fun onConnect(socketId: String) {
        activity.runOnUiThread {
            val payload = JSONObject()
                .put("type", "onConnect")
                .put("socketId", socketId)
            activity.notifyServiceSubscribeHandler(
                "onTCPEvent",
                payload.toString(),
                0
            )
        }
    }

    /**
     * The TcpSocket payload, with its Base64 message and address details, is nested under payload.
     */
    override fun onMessage(socketId: String, message: JSONObject) {
        activity.runOnUiThread {
            val payload = JSONObject()
                .put("type", "onMessage")
                .put("socketId", socketId)
                .put("payload", message)
            activity.notifyServiceSubscribeHandler(
                "onTCPEvent",
                payload.toString(),
                0
            )
        }
    }

    /**
     * A null message becomes an empty errMsg, so the field is always present.
     */
    override fun onError(socketId: String, msg: String?, code: Int) {
        activity.runOnUiThread {
            val payload = JSONObject()
                .put("type", "onError")
                .put("socketId", socketId)
                .put(
                    "payload",
                    JSONObject().put("errMsg", msg ?: "").put("errCode", code)
                )
            activity.notifyServiceSubscribeHandler(
                "onTCPEvent",
                payload.toString(),
                0
            )
        }
    }
}
