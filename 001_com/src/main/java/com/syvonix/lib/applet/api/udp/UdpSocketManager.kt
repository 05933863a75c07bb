/*
 * Keeps one applet's UDP sockets in a list searched by socketId and forwards create, bind, send
 * and close requests to the matching UdpSocket. It is also every socket's Callback2, turning
 * received datagrams and receive errors into onUDPMessage and onUDPError events that the activity
 * sends on the UI thread. Only closeAll empties the list.
 */
package com.syvonix.lib.applet.api.udp

import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class UdpSocketManager(
        private val activity: FinAppHomeActivity
) : UdpSocket.Callback2 {

    private val udpSockets: MutableList<UdpSocket> by lazy { mutableListOf<UdpSocket>() }

    private fun socketNotFoundMessage(socketId: String): String {
        return """UDP Socket with socketId "$socketId" does not exist"""
    }

    fun closeSocket(socketId: String): Boolean {
        // The socket stays in the list after closing, so it can be bound again, and createSocket
        // with the same id keeps returning false.
        val socket: UdpSocket = udpSockets.find { it.socketId == socketId } ?: return false
        socket.close()
        return true
    }

    fun createSocket(socketId: String): Boolean {
        // Ids are unique within the list; a repeated id leaves the existing socket untouched.
        var socket: UdpSocket? = udpSockets.find { it.socketId == socketId }
        if (socket == null) {
            socket = UdpSocket(socketId, this)
            udpSockets.add(socket)
            return true
        }
        return false
    }

    fun sendMessage(
            socketId: String,
            address: String,
            port: Int,
            message: ByteArray,
            offset: Int,
            length: Int
    ): String? {
        val socket: UdpSocket? = udpSockets.find { it.socketId == socketId }
        return if (socket != null) socket.send(address, port, message, offset, length) else socketNotFoundMessage(socketId)
    }

    fun bindPort(socketId: String, port: Int?): Pair<Int?, String?> {
        val socket: UdpSocket? = udpSockets.find { it.socketId == socketId }
        // An unknown id yields a null port together with the not-found message.
        return socket?.bind(port) ?: Pair(null, socketNotFoundMessage(socketId))
    }

    override fun onMessage(
            socketId: String,
            address: String,
            family: String,
            port: Int,
            size: Int,
            message: String
    ) {
        try {
            val args: JSONObject = JSONObject()
                    .put("socketId", socketId)
                    .put("address", address)
                    .put("family", family)
                    .put("port", port)
                    .put("size", size)
                    .put("message", message)
            // onMessage runs on a socket's receiver thread, so the event is posted to the UI
            // thread before it is sent.
            activity.runOnUiThread {
                activity.notifyServiceSubscribeHandler("onUDPMessage", args.toString(), 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(errMsg: String) {
        try {
            // The error event carries only the message, not the socketId.
            val args: JSONObject = JSONObject().put("errMsg", errMsg)
            activity.runOnUiThread {
                activity.notifyServiceSubscribeHandler("onUDPError", args.toString(), 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun closeAll() {
        udpSockets.forEach {
            it.close()
        }
        // Clearing after closing lets later createSocket calls reuse every id.
        udpSockets.clear()
    }

}
