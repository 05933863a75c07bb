package com.syvonix.lib.applet.modules.store

import android.app.Application
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig

/**
 * The applet stores of the SDK config: the configured [FinAppConfig.finStoreConfigs], or without
 * them the one store given by the config's own key, secret and server.
 */
class FinStores(private val application: Application, private val finAppConfig: FinAppConfig) {

    private val stores: List<FinStore> by lazy {
        val configs = finAppConfig.finStoreConfigs.ifEmpty {
            if (finAppConfig.apiUrl.isEmpty()) emptyList() else listOf(
                FinStoreConfig(
                    finAppConfig.sdkKey, finAppConfig.sdkSecret, finAppConfig.apiUrl, finAppConfig.apmServer,
                    finAppConfig.apiPrefix, finAppConfig.sdkFingerprint, finAppConfig.encryptionType,
                    finAppConfig.isEncryptServerData
                )
            )
        }
        configs.map { FinStore(application, finAppConfig, it) }
    }

    fun getFinStoreList(): List<FinStore> = stores

    /** The store whose server is [apiServer], or null. */
    fun getFinStore(apiServer: String?): FinStore? = stores.firstOrNull { it.finStoreConfig.apiServer == apiServer }

    /** The first configured store, used when a start names no server. */
    fun getDefaultFinStore(): FinStore? = stores.firstOrNull()
}
