package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.client.FinAppInfo

/** Store servers under which the SDK starts applets from a local package or from the app's assets. */
private val LOCAL_STORE_SERVERS = setOf("localApplets", "localAssetsApplets")

/** True for an applet started from a local package or the app's assets, not from a store server. */
fun isLocalApplet(finAppInfo: FinAppInfo): Boolean = finAppInfo.finStoreConfig.apiServer in LOCAL_STORE_SERVERS
