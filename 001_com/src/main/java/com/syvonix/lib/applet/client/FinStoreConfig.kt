package com.syvonix.lib.applet.client

/**
 * One applet store (server) the SDK talks to. [storeName] names the store's local cache folders
 * and is derived from the server address, so two configs of one server share their caches.
 */
data class FinStoreConfig @JvmOverloads constructor(
    val sdkKey: String,
    val sdkSecret: String,
    val apiServer: String,
    val apmServer: String,
    val apiPrefix: String,
    val fingerprint: String,
    val cryptType: String,
    val encryptServerData: Boolean = false
) {
    val storeName: String
        get() = apiServer.replace(Regex("[^A-Za-z0-9]"), "_")

    companion object {
        /**
         * Version type of an applet started from an offline package the host app ships (with its
         * own base library); such applets are not fetched from the store.
         */
        const val IN_APP_GRAY_VERSION = "inAppGrayVersion"
    }
}
