package com.syvonix.lib.applet.rest.cookiejar.persistence

import android.content.SharedPreferences
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Keeps persistent cookies in the applet's cookie preferences, one entry per cookie; each value is
 * the cookie in Set-Cookie form together with the url it came from.
 */
class CookiePersistor(private val preferences: SharedPreferences) {

    private fun key(cookie: Cookie) =
        "${if (cookie.secure()) "https" else "http"}://${cookie.domain()}${cookie.path()}|${cookie.name()}"

    fun loadAll(): List<Cookie> = preferences.all.mapNotNull { (k, v) ->
        val url = HttpUrl.parse(k.substringBefore('|')) ?: return@mapNotNull null
        Cookie.parse(url, v as? String ?: return@mapNotNull null)
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        cookies.forEach { editor.putString(key(it), it.toString()) }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        cookies.forEach { editor.remove(key(it)) }
        editor.apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }
}
