/*
 * Signs request parameters by joining them with "&" and appending "&secret=" plus the SDK secret
 * unless the joined text already contains "&secret=". The result is digested by the license
 * service for crypt type "SM", or by MD5 otherwise, then upper-cased. For example, params "a=1",
 * "b=2" with secret s sign "a=1&b=2&secret=s".
 */
@file:JvmName("SignUtils")

package com.syvonix.lib.applet.security

import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.utils.MD5Utils
import java.util.Locale

fun signConfigJson(finAppStoreConfigJson: String, vararg params: String): String {
    val finStoreConfig = gSon.fromJson(finAppStoreConfigJson, FinStoreConfig::class.java)
    return sign(finStoreConfig.sdkSecret, finStoreConfig.cryptType, *params)
}

fun sign(sdkSecret: String, encryptionType: String, vararg params: String): String {
    var joined = params.joinToString("&")
    if (!joined.contains("&secret=")) {
        joined = "$joined&secret=${sdkSecret}"
    }
    val signature: String = when (encryptionType) {
        "SM" -> FinoChatSDKCoreClient.getInstance().finoLicenseService().messageDigest(joined)
        else -> MD5Utils.md5(joined)
    }
    return signature.toUpperCase(Locale.getDefault())
}
