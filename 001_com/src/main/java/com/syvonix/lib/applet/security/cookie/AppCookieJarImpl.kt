package com.syvonix.lib.applet.security.cookie

import com.syvonix.lib.applet.rest.cookiejar.persistence.CookiePersistor
import com.syvonix.lib.applet.security.cookie.cache.CookieCache
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Cookies of one applet: all live in [cache]; those with an expiry (persistent ones) are also
 * written through [persistor] so they survive a restart. Expired cookies are dropped on load.
 */
class AppCookieJarImpl(
    private val appId: String,
    private val cache: CookieCache,
    private val persistor: CookiePersistor
) : AppCookieJar {

    init {
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        persistor.saveAll(cookies.filter { it.persistent() })
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val expired = ArrayList<Cookie>()
        val valid = ArrayList<Cookie>()
        val now = System.currentTimeMillis()
        val it = cache.iterator()
        while (it.hasNext()) {
            val cookie = it.next()
            if (cookie.expiresAt() < now) {
                expired += cookie
                it.remove()
            } else if (cookie.matches(url)) {
                valid += cookie
            }
        }
        persistor.removeAll(expired)
        return valid
    }

    @Synchronized
    override fun clear() {
        cache.clear()
        persistor.clear()
    }

    override fun toString(): String = "AppCookieJarImpl(appId=$appId)"
}
