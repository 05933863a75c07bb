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
}
