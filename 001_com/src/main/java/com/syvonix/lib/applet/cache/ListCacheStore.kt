/*
 * Keeps the last list read or written in memory, when caching is enabled. Deleting any id drops
 * the whole cached list, so the next readList reloads it.
 */
package com.syvonix.lib.applet.cache

import android.content.Context

abstract class ListCacheStore<T>(context: Context, private val cacheEnabled: Boolean = true) : TargetRectTask<T>(context) {

    private var cachedList: List<T>? = null

    override fun delete(id: String) {
        cachedList = null
        super.delete(id)
    }

    override fun writeAll(entity: List<T>) {
        if (cacheEnabled) {
            cachedList = entity
        }
        super.writeAll(entity)
    }

    override fun readList(id: String): List<T>? {
        return if (cacheEnabled) {
            // A null result is stored as null, so the next call asks the parent again.
            cachedList ?: super.readList(id).also {
                cachedList = it
            }
        } else {
            super.readList(id)
        }
    }

}
