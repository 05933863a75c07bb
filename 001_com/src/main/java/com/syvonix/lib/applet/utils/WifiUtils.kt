package com.syvonix.lib.applet.utils

import android.content.Context
import android.net.wifi.WifiManager

/** The Wi-Fi network the device is on. */
object WifiUtils {
    @Suppress("DEPRECATION")
    private fun info(context: Context) =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo

    @JvmStatic
    fun getSsid(context: Context): String? = info(context)?.ssid?.trim('"')

    @JvmStatic
    fun getBssid(context: Context): String? = info(context)?.bssid
}
