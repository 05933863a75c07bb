package com.syvonix.lib.applet.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.syvonix.lib.applet.client.FinAppClient

/** Connectivity state of the device. */
object NetworkUtils {
    private fun cm(context: Context) = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun caps(context: Context): NetworkCapabilities? = cm(context).let { it.getNetworkCapabilities(it.activeNetwork ?: return null) }

    @JvmStatic
    fun isConnected(context: Context): Boolean = caps(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean = isConnected(context)

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean = caps(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    @JvmStatic
    fun isCellularConnected(context: Context): Boolean =
        caps(context)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true

    /** "wifi", "cellular", "ethernet", "none" or "unknown", in the mini-program naming. */
    @JvmStatic
    fun getNetworkType(): String {
        val c = caps(FinAppClient.application) ?: return "none"
        return when {
            c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "unknown"
        }
    }

    /**
     * Asks for a cellular network even while Wi-Fi is up; [onResult] gets it, or null when none
     * becomes available.
     */
    @JvmStatic
    fun bindCellularNetwork(context: Context, onResult: (Network?) -> Unit) {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        val manager = cm(context)
        try {
            manager.requestNetwork(request, object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    manager.unregisterNetworkCallback(this)
                    onResult(network)
                }

                override fun onUnavailable() {
                    onResult(null)
                }
            }, 5000)
        } catch (e: Exception) {
            onResult(null)
        }
    }
}
