package com.syvonix.lib.applet.rest.cookiejar.persistence

import android.content.Context
import com.syvonix.lib.applet.util.cookieJarMap
import java.io.File

/** Removes applets' stored cookies: the persisted ones and the in-memory jars. */
class CookieStores(private val context: Context) {

    private fun prefsName(appId: String) = "$PREFIX$appId"

    /** Drops the cookies of one applet. */
    fun clear(appId: String) {
        cookieJarMap.remove(appId)?.clear()
        context.getSharedPreferences(prefsName(appId), Context.MODE_PRIVATE).edit().clear().apply()
        context.deleteSharedPreferences(prefsName(appId))
    }

    /** Drops the cookies of every applet. */
    fun clearAll() {
        cookieJarMap.keys.toList().forEach { clear(it) }
        File(context.applicationInfo.dataDir, "shared_prefs").listFiles()
            ?.filter { it.name.startsWith(PREFIX) && it.name.endsWith(".xml") }
            ?.forEach { clear(it.name.removePrefix(PREFIX).removeSuffix(".xml")) }
    }

    companion object {
        /** Preferences name prefix of applet cookie stores (see AppContextHolder.getCookieStore). */
        const val PREFIX = "fin_applet_cookies_"
    }
}
