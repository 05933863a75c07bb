package com.syvonix.lib.applet.main

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.model.StartAppletDecryptInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest

/** Reads the start info of an applet link scanned inside a running applet. */
class StartAppletDecryptor(private val finAppConfig: FinAppConfig) {

    private val decryptor = FinAppletInfoDecryptor(finAppConfig)

    /** Set when the owner (the scan API) is destroyed: results are no longer delivered. */
    @Volatile
    private var released = false

    /**
     * Decrypts the info of [url] with the stores of [config] (the one this decryptor was made
     * for is reused); error 10001 when no store opens it.
     */
    fun decrypt(
        context: Context,
        config: FinAppConfig,
        url: String,
        callback: FinSimpleCallback<StartAppletDecryptInfo>
    ) {
        if (released) return
        val infoDecryptor = if (config === finAppConfig) decryptor else FinAppletInfoDecryptor(config)
        val result = infoDecryptor.decrypt(StartAppletDecryptRequest(FinAppletInfoDecryptor.extractInfo(url)))
        val info = result.second
        if (info == null) {
            callback.onError(10001, context.getString(result.first ?: R.string.fin_applet_data_decrypt_failure))
        } else {
            callback.onSuccess(info)
        }
    }

    /** Stops delivering results; called when the owner goes away. */
    fun release() {
        released = true
    }
}
