/*
 * Opens one outbound TCP connection for each instance and sends its traffic and lifecycle to a
 * SocketListener. connect checks the port and the resolved address, opens the socket and reports
 * onConnect. It then stays in startReceiving, reading on the calling thread until the stream ends
 * or fails, so it must be called off the main thread. send writes raw bytes only after connect has
 * set the connected flag. Every outcome, failures included, reaches the caller only through
 * listener callbacks keyed by socketId.
 */
package com.syvonix.lib.applet.api.tcp

import android.util.Base64

import com.syvonix.lib.applet.client.FinAppTrace

import java.net.Inet4Address
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException

import org.json.JSONObject

class TcpSocket(val socketId: String,
                private val callback: SocketListener) {
    /**
     * Set only by notifyConnected and cleared only by close; it gates send and close, and it
     * decides whether a read failure gets reported.
     */
    private var connected = false
    private var socket: Socket? = null

    // Ports that a socket is not allowed to connect to
    private val forbiddenPorts by lazy {
        intArrayOf(
            1099,
            1433,
            1521,
            1719,
            1720,
            1723,
            2049,
            2375,
            3128,
            3306,
            3389,
            3659,
            4045,
            5060,
            5061,
            5432,
            5984,
            6379,
            6000,
            6566,
            7001,
            7002,
            8443,
            8888,
            9200,
            9300,
            10051,
            10080,
            11211,
            27017,
            27018,
            27019
        )
    }

    /**
     * Gets every result of this socket; callbacks run on whichever thread called connect, send or
     * close.
     */
    interface SocketListener {
        fun onMessage(socketId: String, message: JSONObject)

        fun onConnect(socketId: String)

        fun onClose(socketId: String)

        fun onError(socketId: String, msg: String?, code: Int)
    }

    private fun notifyClosed() {
        callback.onClose(socketId)
    }

    private fun notifyConnected() {
        connected = true
        callback.onConnect(socketId)
    }

    fun connect(address: String, port: Int) {
        if (connected) {
            notifyError("this socket tcp has already connected", -1)
            return
        }

        // The port is checked before any DNS lookup. Ports of 1024 and below, the listed ports and
        // 8000 to 8100 all fail with INVALID_ADDRESS, so 8050, or -1 from a missing port, is
        // rejected, while 8101 goes on.
        if (port <= 1024 || forbiddenPorts.contains(port) || 8000 <= port && port <= 8100) {
            FinAppTrace.d(TAG, "connect fail: 禁止的端口")
            notifyError("connect fail: invalid address $address:$port", INVALID_ADDRESS)
            return
        }

        val inetAddress = try {
            InetAddress.getByName(address)
        } catch (e: Exception) {
            FinAppTrace.d(TAG, "connect fail: 无法解析ip地址")
            notifyError("connect socket getaddrinfo fail: ${e.message}", GETADDRINFO_ERROR)
            return
        }
        // Loopback or wildcard results are refused, so a hostname that resolves to this device
        // cannot get past by name alone.
        if (inetAddress.isLoopbackAddress || inetAddress.isAnyLocalAddress) {
            FinAppTrace.d(TAG, "connect fail: 回环地址")
            notifyError("connect fail: invalid address $address:$port", INVALID_ADDRESS)
            return
        }

        try {
            // Blocks until the handshake completes or fails. A port above 65535, say 70000, passes
            // the check above but makes this constructor throw IllegalArgumentException, which is
            // reported as ILLEGAL_ARGUMENTS.
            socket = Socket(inetAddress, port)
            val remoteAddress = socket!!.inetAddress
            val localAddress = socket!!.localAddress
            // A peer whose address text equals the local interface address is this device itself;
            // the open socket is closed, and onClose follows the error.
            if (remoteAddress.hostAddress == localAddress.hostAddress) {
                FinAppTrace.d(TAG, "connect fail: 禁止与本机IP通信")
                notifyError("connect socket fail: Connection refused", UNKNOWN)
                closeSocket()
                notifyClosed()
                return
            }
            notifyConnected()
            // Does not return until the peer closes or a read fails, so a connect call holds its
            // thread for the whole life of the connection.
            startReceiving(socket!!)
        } catch (e: Exception) {
            when (e) {
                is IllegalArgumentException -> notifyError("invalid port \"$port\"", ILLEGAL_ARGUMENTS)
                is UnknownHostException -> {
                    FinAppTrace.d(TAG, "connect fail: 未知Host")
                    notifyError("connect socket getaddrinfo fail: ${e.message}", GETADDRINFO_ERROR)
                }
                else -> notifyError("connect socket fail: ${e.message}", UNKNOWN)
            }
            // Every failure inside this try is followed by onClose, while the earlier check
            // returns send only an error.
            notifyClosed()
        }
    }

    /**
     * Closes without touching connected or notifying the listener; any exception from close is
     * swallowed.
     */
    fun closeSocket() {
        try {
            socket?.close()
        } catch (e: Exception) {
        }
    }

    private fun notifyError(msg: String, code: Int) {
        callback.onError(socketId, msg, code)
    }

    private fun startReceiving(socket: Socket) {
        // Address details are read once before the loop and reused for every message of this
        // connection.
        val remoteAddress = socket.inetAddress
        val remoteIP = remoteAddress.hostAddress
        val remoteFamily = if (remoteAddress is Inet4Address) IPV4 else IPV6
        val remotePort = socket.port

        val localAddress = socket.localAddress
        val localIP = localAddress.hostAddress
        val localFamily = if (localAddress is Inet4Address) IPV4 else IPV6
        val localPort = socket.localPort
        try {
            val inputStream = socket.getInputStream()
            val buffer = ByteArray(BUFFER_SIZE)
            var length: Int = -1
            try {
                while (inputStream.read(buffer).also { length = it } != -1) {
                    // Each read delivers whatever has arrived, from 1 to 4096 bytes, as unwrapped
                    // Base64 of only the first length bytes, so older buffer contents past length
                    // are never sent; the sender's message boundaries are not kept.
                    val message = Base64.encodeToString(buffer, 0, length, Base64.NO_WRAP)
                    val payload = JSONObject()
                        .put("message", message)
                        .put(
                            "remoteInfo", JSONObject()
                                .put("address", remoteIP)
                                .put("port", remotePort)
                                .put("family", remoteFamily)
                                .put("size", length)
                        )
                        .put(
                            "localInfo", JSONObject()
                                .put("address", localIP)
                                .put("port", localPort)
                                .put("family", localFamily)
                        )
                        .put("size", length)
                    callback.onMessage(socketId, payload)
                }
                // A -1 from read means the peer has finished sending, and this is reported as an
                // onError with code UNKNOWN.
                notifyError("recv socket fail: remote socket $socketId closed", UNKNOWN)
            } catch (e: Exception) {
                // Once close() has cleared connected, the exception that closing the socket raises
                // under a blocked read is expected and stays silent.
                if (connected) {
                    notifyError("recv socket fail: ${e.message}", UNKNOWN)
                }
            }
        } catch (e: Exception) {
            // Reached when getInputStream itself throws, for example on a socket that is already
            // closed.
            notifyError("recv socket fail: ${e.message}", UNKNOWN)
        }
    }

    fun send(data: ByteArray) {
        if (!connected) {
            notifyError("send socket tcp not call accept or connect", NOT_CONNECT)
            return
        }
        // Bytes go straight to the socket's output stream on the calling thread; a write error
        // becomes onError with code UNKNOWN.
        socket?.also {
            try {
                it.getOutputStream().write(data)
            } catch (e: Exception) {
                notifyError("send socket fail: ${e.message}", UNKNOWN)
            }
        }
    }

    fun close() {
        if (!connected) {
            notifyError("close socket tcp not call bind or connect", NOT_CONNECT)
            return
        }

        // Cleared before closing so that the read loop's exception from the closed socket is
        // suppressed.
        connected = false
        closeSocket()
        notifyClosed()
    }

    companion object {
        /**
         * Size of the receive buffer, and so the largest chunk one onMessage can carry.
         */
        private const val BUFFER_SIZE = 1024 * 4
        private const val IPV4 = "IPv4"
        private const val IPV6 = "IPv6"
        private const val TAG = "TCPSocket"
        /**
         * Error codes passed as errCode to onError; NOT_CONNECT and the already-connected case
         * both use -1.
         */
        private const val UNKNOWN = -2
        private const val GETADDRINFO_ERROR = 1
        private const val ILLEGAL_ARGUMENTS = 2
        private const val INVALID_ADDRESS = -4
        private const val NOT_CONNECT = -1
    }


}
