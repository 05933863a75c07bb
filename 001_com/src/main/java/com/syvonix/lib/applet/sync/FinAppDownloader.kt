package com.syvonix.lib.applet.sync

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinStoreConfig

/**
 * Keeps track of the applets whose info and package are being fetched from the store
 * [finStoreConfig] in this process, so a new start of such an applet does not start a second load.
 */
class FinAppDownloader(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val finStoreConfig: FinStoreConfig
) {

    private fun key(appId: String) = "${application.packageName}/${finStoreConfig.storeName}/${finAppConfig.userId.orEmpty()}/$appId"

    /** A load of [finAppInfo]'s applet begins. */
    fun begin(finAppInfo: FinAppInfo) {
        synchronized(running) { running.add(key(finAppInfo.appId)) }
    }

    /** The load of applet [appId] ended (downloaded, or failed). */
    fun finish(appId: String) {
        synchronized(running) { running.remove(key(appId)) }
    }

    fun isDownloading(finAppInfo: FinAppInfo): Boolean = synchronized(running) { key(finAppInfo.appId) in running }

    companion object {
        private val running = HashSet<String>()
    }
}
