/*
 * Exposes the four TCP calls to the applet bridge and passes each one to TcpSocketManager, turning
 * its null-or-message result into onSuccess or fail. The manager is created on the first invoke
 * and then reused; onDestroy closes all sockets only if a manager was created. Connect and send
 * finish in the background, so their onSuccess only confirms that the request was accepted, and
 * the real outcome arrives later as an onTCPEvent.
 */
package com.syvonix.lib.applet.api.tcp

import android.util.Base64

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity

import org.json.JSONObject

class TcpSocketModule(
    private val activity: FinAppHomeActivity
) : BaseApi(activity) {
    /**
     * Assigned on the first invoke; onDestroy checks isInitialized because it can run before any
     * call has been made.
     */
    private lateinit var tcpSocketManager: TcpSocketManager

    companion object {
        private const val CREATE_TCP_SOCKET = "createTCPSocket"
        private const val CONNECT_TCP_SOCKET = "connectTCPSocket"
        private const val SEND_TCP_MESSAGE = "sendTCPMessage"
        private const val CLOSE_TCP_SOCKET = "closeTCPSocket"
    }

    override fun apis(): Array<String> {
        return arrayOf(CREATE_TCP_SOCKET, CONNECT_TCP_SOCKET, SEND_TCP_MESSAGE, CLOSE_TCP_SOCKET)
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("TCPSocketModule", "invoke event:$event, param:$param")
        if (!::tcpSocketManager.isInitialized) {
            tcpSocketManager = TcpSocketManager(activity)
        }
        // Every event is keyed by this socketId and looked up in the manager.
        val socketId = param.optString("socketId")
        when (event) {
            CREATE_TCP_SOCKET -> {
                createSocket(socketId, callback)
            }
            CONNECT_TCP_SOCKET -> {
                connectSocket(socketId, param, callback)
            }
            SEND_TCP_MESSAGE -> {
                sendMessage(socketId, param, callback)
            }
            CLOSE_TCP_SOCKET -> {
                closeSocket(socketId, param, callback)
            }
        }
    }

    private fun createSocket(socketId: String, callback: ICallback) {
        val err = tcpSocketManager.createSocket(socketId)
        if (err == null) {
            callback.onSuccess(null)
        } else {
            fail(callback, err)
        }
    }

    private fun connectSocket(socketId: String, param: JSONObject, callback: ICallback) {
        val address = param.optString("address")
        // A missing port becomes -1. It passes this point and is rejected later inside
        // TcpSocket.connect as INVALID_ADDRESS through onTCPEvent, after onSuccess has already
        // been sent.
        val port = param.optInt("port", -1)
        val err = tcpSocketManager.connectSocket(socketId, address, port)
        if (err == null) {
            callback.onSuccess(null)
        } else {
            fail(callback, err)
        }
    }

    private fun sendMessage(socketId: String, param: JSONObject, callback: ICallback) {
        // isNull is true both for an absent key and for an explicit JSON null, and either fails at
        // once; any other value is treated as Base64 text and decoded to raw bytes before sending.
        if (!param.isNull("message")) {
            val message = param.optString("message")
            val data = Base64.decode(message, Base64.DEFAULT)
            val err = tcpSocketManager.sendData(socketId, data)
            if (err == null) {
                callback.onSuccess(null)
            } else {
                fail(callback, err)
            }
        } else {
            fail(callback, "message is null")
        }
    }

    override fun onDestroy() {
        if (::tcpSocketManager.isInitialized) {
            // Closes every socket without sending per-socket close events.
            tcpSocketManager.closeAll()
        }
    }

    private fun closeSocket(socketId: String, param: JSONObject, callback: ICallback) {
        val err = tcpSocketManager.closeSocket(socketId)
        if (err == null) {
            callback.onSuccess(null)
        } else {
            fail(callback, err)
        }
    }
}
