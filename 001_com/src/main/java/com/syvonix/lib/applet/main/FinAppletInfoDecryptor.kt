package com.syvonix.lib.applet.main

import android.content.Context
import android.net.Uri
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.model.StartAppletDecryptInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest

/**
 * Reads the encrypted start info of an applet (from a QR code or a start request). The info is
 * encrypted by the store with its SDK secret, so each configured store's secret is tried; the
 * store whose secret opens it is the applet's store unless the info names one itself.
 */
class FinAppletInfoDecryptor(private val finAppConfig: FinAppConfig) {

    /**
     * Takes the encrypted info out of [qrCode] (its `info` query parameter, or the whole text) and
     * hands it on when one of [configs] (all configured stores when null) can open it.
     */
    fun decryptQrCode(
        context: Context,
        qrCode: String,
        configs: List<FinStoreConfig>?,
        callback: FinSimpleCallback<StartAppletDecryptRequest>
    ) {
        val request = StartAppletDecryptRequest(extractInfo(qrCode))
        val result = decrypt(request, configs ?: storeConfigs())
        if (result.second == null) {
            callback.onError(10001, context.getString(result.first ?: R.string.fin_applet_data_decrypt_failure))
        } else {
            callback.onSuccess(request)
        }
    }

    /**
     * The start info in [request]: (null, info) when a store's secret opens it, otherwise
     * (message resource, null).
     */
    fun decrypt(request: StartAppletDecryptRequest): Pair<Int?, StartAppletDecryptInfo?> =
        decrypt(request, storeConfigs())

    private fun decrypt(request: StartAppletDecryptRequest, configs: List<FinStoreConfig>): Pair<Int?, StartAppletDecryptInfo?> {
        for (config in configs) {
            val json = EncryptInfo.aesDecrypt(request.info, config.sdkSecret) ?: continue
            val info = try {
                gSon.fromJson(json, StartAppletDecryptInfo::class.java)
            } catch (e: Exception) {
                null
            } ?: continue
            if (info.apiServer.isNullOrEmpty()) {
                info.apiServer = config.apiServer
            }
            return Pair(null, info)
        }
        return Pair(R.string.fin_applet_data_decrypt_failure, null)
    }

    private fun storeConfigs(): List<FinStoreConfig> {
        val configs = finAppConfig.finStoreConfigs
        if (configs.isNotEmpty() || finAppConfig.apiUrl.isEmpty()) return configs
        return listOf(
            FinStoreConfig(
                finAppConfig.sdkKey, finAppConfig.sdkSecret, finAppConfig.apiUrl, finAppConfig.apmServer,
                finAppConfig.apiPrefix, finAppConfig.sdkFingerprint, finAppConfig.encryptionType,
                finAppConfig.isEncryptServerData
            )
        )
    }

    companion object {
        /** The encrypted info of a start link/QR code: its `info` parameter, else the text itself. */
        @JvmStatic
        fun extractInfo(code: String): String {
            val fromLink = try {
                Uri.parse(code).takeIf { it.isHierarchical }?.getQueryParameter("info")
            } catch (e: Exception) {
                null
            }
            return fromLink?.takeIf { it.isNotBlank() } ?: code.trim()
        }
    }
}
