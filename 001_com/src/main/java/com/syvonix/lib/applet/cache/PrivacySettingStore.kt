/*
 * Keeps one privacy setting per applet, keyed by appId, in the privacysetting directory. The
 * memory cache of CachedFileStore is on by default.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.rest.model.PrivacySetting

class PrivacySettingStore(context: Context) : CachedFileStore<PrivacySetting>(context) {

    override fun getPath(): String {
        return "/privacysetting"
    }

    override fun getKey(entity: PrivacySetting): String {
        return entity.appId
    }

    override fun deserialize(content: String): PrivacySetting? {
        return getGson().fromJson(content, PrivacySetting::class.java)
    }

}
