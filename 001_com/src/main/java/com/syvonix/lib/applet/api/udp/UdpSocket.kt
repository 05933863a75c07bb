/*
 * Wraps one DatagramSocket named by socketId, with a background thread that receives datagrams and
 * passes them, Base64-encoded, to a Callback2 along with the sender's address, family and port.
 * bind opens the socket and starts that thread, send writes through whatever socket is currently
 * open, and close stops the loop and releases the port. The socket, thread, running flag and
 * localPort are volatile because the receiver thread and the callers of bind, send and close reach
 * them from different threads. Sending needs a prior successful bind.
 */
package com.syvonix.lib.applet.api.udp

import android.util.Base64
import com.syvonix.lib.applet.client.FinAppTrace
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetAddress
import java.net.SocketException

class UdpSocket(
        val socketId: String,
        private val callback: Callback2
) {

    /**
     * Implemented by the owner to hear about received datagrams and receive failures; both calls
     * come from the receiver thread.
     */
    interface Callback2 {
        fun onMessage(socketId: String, address: String, family: String, port: Int, size: Int, message: String)

        fun onError(errMsg: String)
    }

    @Volatile
    private var socket: DatagramSocket? = null

    @Volatile
    private var receiverThread: Thread? = null

    @Volatile
    private var running: Boolean = false

    /**
     * Null means nothing is bound; bind uses it to choose between opening, keeping or replacing
     * the socket.
     */
    @Volatile
    private var localPort: Int? = null

    /**
     * One 1024-byte buffer is reused for every receive, so a longer datagram is cut to 1024 bytes.
     */
    private val receiveByte: ByteArray by lazy { ByteArray(1024) }

    private val datagramPacket: DatagramPacket by lazy { DatagramPacket(receiveByte, receiveByte.size) }


    /**
     * Binds the socket and starts receiving. Returns the bound local port (or the previous one)
     * and the error message if binding failed.
     */
    fun bind(port: Int?): Pair<Int?, String?> {
        // With no port requested, an already bound socket is kept as is, so a second call returns
        // the same port, e.g. 50123, without opening another.
        if (port == null) {
            if (localPort == null) {
                try {
                    // The no-argument constructor binds a port chosen by the system, which
                    // localPort then reports.
                    socket = DatagramSocket()
                    localPort = socket!!.localPort
                    startReceiver()
                } catch (e: SocketException) {
                    e.printStackTrace()
                    // localPort is still null here, so the caller sees a null port with the
                    // exception message.
                    return Pair(localPort, e.localizedMessage)
                }
            }
        } else {
            if (localPort == null) {
                try {
                    socket = DatagramSocket(port)
                    localPort = socket!!.localPort
                    startReceiver()
                } catch (e: SocketException) {
                    e.printStackTrace()
                    return Pair(localPort, e.localizedMessage)
                }
            } else {
                // Already bound: a different port closes the current socket before rebinding
                if (port == localPort) {
                    // Same port as the current one keeps the working socket.
                    return Pair(localPort, null)
                }
                // close sets localPort to null before the new bind, so if the new port fails the
                // old socket is already gone and the result carries a null port.
                close()
                try {
                    socket = DatagramSocket(port)
                    localPort = socket!!.localPort
                    startReceiver()
                } catch (e: SocketException) {
                    e.printStackTrace()
                    return Pair(localPort, e.localizedMessage)
                }
            }
        }
        return Pair(localPort, null)
    }

    fun close() {
        // Clearing running first stops the loop after its current pass; closing the socket makes a
        // blocked receive throw, which ends the thread.
        running = false
        try {
            receiverThread?.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        socket?.close()
        localPort = null
    }

    /**
     * Sends the given bytes; returns null on success, otherwise the error message.
     */
    fun send(
            address: String,
            port: Int,
            message: ByteArray,
            offset: Int,
            length: Int
    ): String? {
        FinAppTrace.d("UDPSocket", "sendMessage : $address, $port, $message, $offset, $length")
        return try {
            val destination = InetAddress.getByName(address)
            // DatagramPacket rejects an offset or length outside the array, and that exception is
            // returned as the error text like any other send failure.
            val messageBuffer = DatagramPacket(message, offset, length, destination, port)
            // With no socket yet bound this reports an error instead of sending.
            (socket ?: throw SocketException("Socket is not bound")).send(messageBuffer)
            if (FinAppTrace.isLogEnable()) {
                FinAppTrace.d("UDPSocket", "sendMessage succeed : ${String(message)}, $address, $port")
            }
            null
        } catch (e: Exception) {
            if (FinAppTrace.isLogEnable()) {
                FinAppTrace.d("UDPSocket", "sendMessage failed : ${String(message)}, $address, $port")
            }
            // Only null means success, so an exception with no message still reports failure as an
            // empty string.
            e.message ?: ""
        }
    }

    private fun startReceiver() {
        val thread = Thread { receiveLoop() }
        // running is set before the thread starts so its loop condition holds on the first check.
        running = true
        thread.start()
        receiverThread = thread
    }

    private fun receiveLoop() {
        // The socket is captured once so that, after a rebind, the old thread keeps waiting on the
        // old socket and exits when that socket is closed.
        val own = socket
        while (running) {
            try {
                own?.receive(datagramPacket)
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onError(e.message ?: "")
                // The identity check keeps a thread whose socket was replaced by a rebind from
                // closing the new socket; it still reports the exception through onError.
                if (socket === own) close()
                return
            }

            // length is the size of this datagram, e.g. 5 bytes, which encode to 8 Base64
            // characters.
            val length = datagramPacket.length
            val message = Base64.encodeToString(datagramPacket.data, 0, length, Base64.NO_WRAP)
            FinAppTrace.d("UDPSocket", "receiveMessage message : $message")
            val ipAddress = datagramPacket.address
            val family = if (ipAddress is Inet6Address) "IPv6" else "IPv4"
            val hostAddress = ipAddress.hostAddress
            val port = datagramPacket.port
            callback.onMessage(socketId, hostAddress, family, port, length, message)

            // Restore the full buffer length for the next receive
            datagramPacket.length = 1024
        }
    }

}
