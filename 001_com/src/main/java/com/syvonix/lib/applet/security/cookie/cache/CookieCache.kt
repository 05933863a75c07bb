package com.syvonix.lib.applet.security.cookie.cache

import okhttp3.Cookie

/**
 * In-memory cookies, one per (name, domain, path); adding a cookie replaces the one with the same
 * identity.
 */
class CookieCache : Iterable<Cookie> {
    private val cookies = LinkedHashMap<String, Cookie>()

    private fun key(cookie: Cookie) = "${cookie.name()}|${cookie.domain()}|${cookie.path()}"

    @Synchronized
    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[key(it)] = it }
    }

    @Synchronized
    fun clear() = cookies.clear()

    @Synchronized
    override fun iterator(): MutableIterator<Cookie> = ArrayList(cookies.values).iterator().let { snapshot ->
        object : MutableIterator<Cookie> {
            private var current: Cookie? = null
            override fun hasNext() = snapshot.hasNext()
            override fun next(): Cookie = snapshot.next().also { current = it }
            override fun remove() {
                synchronized(this@CookieCache) { current?.let { cookies.remove(key(it)) } }
            }
        }
    }
}
