/*
 * Builds a new SuperviseInfo snapshot on every call from the app info, OS version, network type
 * and Wi-Fi identifiers.
 */
package com.syvonix.lib.applet.supervise

import android.content.Context
import com.syvonix.lib.applet.modules.common.AppInfo
import com.syvonix.lib.applet.utils.NetworkUtils
import com.syvonix.lib.applet.modules.common.getAndroidSystemVersion
import com.syvonix.lib.applet.modules.supervise.model.SuperviseInfo
import com.syvonix.lib.applet.utils.WifiUtils

class SuperviseInfoCollector(private val context: Context) {
    fun getSuperviseInfo(): SuperviseInfo {
        val appInfo = AppInfo(context)
        val bundleId = context.packageName
        val osVersion = getAndroidSystemVersion()
        // Nullable values are replaced with empty strings, and several positional arguments are
        // always passed as empty strings. bundleId comes from the context's package name, while
        // packageName comes from AppInfo.
        val appId = appInfo.getAppId() ?: ""
        val appVersion = appInfo.getAppVersion()
        val packageName = appInfo.getPackageName()
        val networkType = NetworkUtils.getNetworkType() ?: ""
        val bssid = WifiUtils.getBssid(context) ?: ""
        val ssid = WifiUtils.getSsid(context) ?: ""
        return SuperviseInfo(
            osVersion,
            "",
            appId,
            appVersion,
            "",
            "",
            "",
            "",
            packageName,
            networkType,
            "",
            "",
            bssid,
            ssid,
            bundleId
        )
    }
}
