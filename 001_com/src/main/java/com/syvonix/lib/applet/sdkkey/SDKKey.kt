/*
 * Parses a license key string into its fields and derives the license level from the last of them.
 * parse() decodes the raw key through the license service, splits the plain text on '&' and maps
 * the fields by position. Value equality and hashing cover all five fields.
 */
package com.syvonix.lib.applet.sdkkey

import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.lib.applet.client.FinAppTrace

class SDKKey(
    private val version: Int?,
    val bundleID: String?,
    private val apmFlag: Boolean?,
    val offlineFlag: Boolean?,
    private val getLicenseConfigFlag: Int?
) {

    /**
     * Flag 2 means premium; isLicenseActive accepts 1 or 2, so a premium license also counts as
     * active.
     */
    val isPremiumLicense: Boolean
        get() = getLicenseConfigFlag == 2

    val isLicenseActive: Boolean
        get() = getLicenseConfigFlag == 1 || getLicenseConfigFlag == 2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SDKKey) return false
        return version == other.version &&
                bundleID == other.bundleID &&
                apmFlag == other.apmFlag &&
                offlineFlag == other.offlineFlag &&
                getLicenseConfigFlag == other.getLicenseConfigFlag
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, which stays consistent with equals treating two nulls as
        // equal.
        var result = version.hashCode()
        result = 31 * result + bundleID.hashCode()
        result = 31 * result + apmFlag.hashCode()
        result = 31 * result + offlineFlag.hashCode()
        result = 31 * result + getLicenseConfigFlag.hashCode()
        return result

    }

    override fun toString() = with(this) {
        "SDKKey(version=$version, bundleID=$bundleID, apmFlag=$apmFlag, offlineFlag=$offlineFlag, getLicenseConfigFlag=$getLicenseConfigFlag)"
    }

    companion object SDKKeyFactory {
        fun parse(sdkKey: String?): SDKKey? {
            val key = sdkKey ?: return null
            if (key.isBlank()) {
                return null
            }
            val licenseService = FinoChatSDKCoreClient.getInstance().finoLicenseService()
            // Fall back to the legacy decoding when the SM decoding yields nothing usable
            val keyPlain = licenseService.decodeKeyBySMx(key, key.length)
                .takeUnless { it.isNullOrBlank() } ?: licenseService.decodeKey(key, key.length)
            if (keyPlain.isNullOrBlank()) {
                return null
            }
            return keyPlain.split("&").takeIf { it.isNotEmpty() }?.let {
                // Fewer than two fields gives null. Example: "3&app&1&0&2" yields version 3,
                // apmFlag true, offlineFlag false and flag 2 (premium); "3&app" leaves the last
                // three fields null. A non-numeric first or fifth field makes toInt throw
                // NumberFormatException.
                if (it.size >= 2) {
                    SDKKey(
                        version = it[0].toInt(),
                        bundleID = it[1],
                        apmFlag = if (it.size > 2) it[2] == "1" else null,
                        offlineFlag = if (it.size > 3) it[3] == "1" else null,
                        getLicenseConfigFlag = if (it.size > 4) it[4].toInt() else null
                    ).also {
                        FinAppTrace.d("SDKKey", "toSDKKey : $it")
                    }
                } else {
                    null
                }
            }
        }
    }
}
