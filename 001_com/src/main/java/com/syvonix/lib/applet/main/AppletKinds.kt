package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinStoreConfig

/** Store servers under which the SDK starts applets from a local package or from the app's assets. */
private val LOCAL_STORE_SERVERS = setOf("localApplets", "localAssetsApplets")

/** True for an applet started from a local package or the app's assets, not from a store server. */
fun isLocalApplet(finAppInfo: FinAppInfo): Boolean = finAppInfo.finStoreConfig.apiServer in LOCAL_STORE_SERVERS

/** True for an applet started from an offline package the host app ships (version type [FinStoreConfig.IN_APP_GRAY_VERSION]). */
fun isOfflineApplet(finAppInfo: FinAppInfo): Boolean = finAppInfo.appType == FinStoreConfig.IN_APP_GRAY_VERSION
