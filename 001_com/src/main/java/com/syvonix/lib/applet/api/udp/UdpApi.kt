/*
 * Exposes four UDP operations to applet code: each call reaches invoke with an event name and a
 * JSON parameter object, is checked here, and is passed to one UdpSocketManager that owns the
 * sockets. Every handler returns a JSON response string built with getSuccessRes or getFailureRes.
 * A socket must be created with createUDPSocket before the other three events can find it, and it
 * must be bound before it can send. Incoming datagrams reach the applet through the manager's
 * callbacks, not through these handlers, and onDestroy closes every socket the manager still
 * holds.
 */
package com.syvonix.lib.applet.api.udp

import android.util.Base64
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.util.JsonUtils
import org.json.JSONObject

class UdpApi(
        private val activity: FinAppHomeActivity
) : SyncApi(activity) {

    /**
     * Created on the first invoke call and reused afterwards; onDestroy checks isInitialized so it
     * never builds a manager only to close it.
     */
    private lateinit var udpSocketManager: UdpSocketManager

    private fun handleCreateSocket(obj: JSONObject): String {
        if (JsonUtils.isEmpty(obj)) {
            return getFailureRes("createUDPSocket", "param is empty")
        }
        // optString yields an empty string for a missing key, which isNullOrBlank rejects the same
        // way as whitespace.
        val socketId: String? = obj.optString("socketId")
        if (socketId.isNullOrBlank()) {
            return getFailureRes("createUDPSocket", "socketId is $socketId")
        }
        // createSocket only registers the id, and no port is opened until bindUDPPort; a duplicate
        // id returns false.
        val isSuccess: Boolean = udpSocketManager.createSocket(socketId)
        return if (isSuccess) {
            getSuccessRes("createUDPSocket").toString()
        } else {
            getFailureRes("createUDPSocket", "UDP Socket with socketId $socketId already exist")
        }
    }

    private fun handleSendMessage(obj: JSONObject): String {
        if (JsonUtils.isEmpty(obj)) {
            return getFailureRes("sendUDPMessage", "param is empty")
        }
        val socketId: String? = obj.optString("socketId")
        if (socketId.isNullOrBlank()) {
            return getFailureRes("sendUDPMessage", "socketId is $socketId")
        }
        val address: String? = obj.optString("address")
        if (address.isNullOrBlank()) {
            return getFailureRes("sendUDPMessage", "address is $address")
        }
        // -1 marks a missing or non-numeric port, since optInt falls back to the default in both
        // cases.
        val port: Int = obj.optInt("port", -1)
        if (port == -1) {
            return getFailureRes("sendUDPMessage", "port is $port")
        }
        if (obj.isNull("message")) {
            return getFailureRes("sendUDPMessage", "message is null")
        }
        // The payload arrives Base64-encoded; for example "AQID" decodes to three bytes.
        val message: ByteArray = Base64.decode(obj.optString("message"), Base64.DEFAULT)
        val offset: Int = obj.optInt("offset")
        val length: Int = obj.optInt("length", -1)
        // A missing or negative length becomes message.size, e.g. 3 for "AQID". The manager
        // returns null on success, and any string, even an empty one, as the failure text.
        val errorMessage: String? = udpSocketManager.sendMessage(
                socketId, address, port, message, offset, if (length < 0) message.size else length
        )
        return if (errorMessage == null) {
            getSuccessRes("sendUDPMessage").toString()
        } else {
            getFailureRes("sendUDPMessage", errorMessage)
        }
    }

    private fun handleBindPort(obj: JSONObject): String {
        if (JsonUtils.isEmpty(obj)) {
            return getFailureRes("bindUDPPort", "param is empty")
        }
        val socketId: String? = obj.optString("socketId")
        if (socketId.isNullOrBlank()) {
            return getFailureRes("bindUDPPort", "socketId is $socketId")
        }
        // A missing port, or an explicit -1, becomes null, which asks the socket for a port chosen
        // by the system.
        val maybePort: Int = obj.optInt("port", -1)
        val portToBind: Int? = if (maybePort == -1) null else maybePort
        val result: Pair<Int?, String?> = udpSocketManager.bindPort(socketId, portToBind)
        val port: Int? = result.first
        // Success is judged by the returned port alone, and the actual bound port is added under
        // "port", so an ephemeral bind reports the number the system picked.
        if (port != null && port >= 0) {
            return getSuccessRes("bindUDPPort").put("port", port).toString()
        }
        val errMsg: String? = result.second
        // When the socket gave no message, the failure text shows the port it reported, usually
        // null.
        return getFailureRes("bindUDPPort", if (errMsg.isNullOrBlank()) "bound port is $port" else errMsg)
    }

    private fun handleCloseSocket(obj: JSONObject): String {
        if (JsonUtils.isEmpty(obj)) {
            return getFailureRes("closeUDPSocket", "param is empty")
        }
        val socketId: String? = obj.optString("socketId")
        if (socketId.isNullOrBlank()) {
            return getFailureRes("closeUDPSocket", "socketId is $socketId")
        }
        // Closing leaves the id registered, so false here means the id was never created or
        // closeAll already cleared it.
        val isSuccess: Boolean = udpSocketManager.closeSocket(socketId)
        return if (isSuccess) {
            getSuccessRes("closeUDPSocket").toString()
        } else {
            getFailureRes("closeUDPSocket", "UDP Socket with socketId $socketId does not exist")
        }
    }

    override fun apis(): Array<out String> {
        return arrayOf("createUDPSocket", "bindUDPPort", "sendUDPMessage", "closeUDPSocket")
    }

    /**
     * Events outside apis() fall through to null.
     */
    override fun invoke(event: String, param: JSONObject): String? {
        if (!::udpSocketManager.isInitialized) {
            this.udpSocketManager = UdpSocketManager(activity)
        }
        return when (event) {
            "createUDPSocket" -> handleCreateSocket(param)
            "sendUDPMessage" -> handleSendMessage(param)
            "bindUDPPort" -> handleBindPort(param)
            "closeUDPSocket" -> handleCloseSocket(param)
            else -> null
        }
    }

    override fun onDestroy() {
        if (::udpSocketManager.isInitialized) {
            udpSocketManager.closeAll()
        }
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
    }

}
