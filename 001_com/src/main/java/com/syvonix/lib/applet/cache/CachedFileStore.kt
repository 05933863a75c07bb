/*
 * Puts a per-id memory map in front of the encrypted file store. Reads check the map first and
 * fill it from disk on a miss, writes update both, and delete and clear empty both. With caching
 * off, write skips the map and read goes straight to disk. Every method here is synchronized on
 * the store instance.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import java.util.Collections
import java.util.HashMap

abstract class CachedFileStore<T>(context: Context, private val cacheEnabled: Boolean = true) : FileStore<T>(context) {

    private val memoryCache = Collections.synchronizedMap(HashMap<String, T>())

    @Synchronized
    fun getOrLoad(id: String, fromFile: Boolean): T? {
        return if (fromFile) {
            // Skips the map through super.read, then refreshes the entry so later plain reads
            // return the disk copy.
            super.read(id)?.also {
                memoryCache[id] = it
            }
        } else {
            read(id)
        }
    }

    @Synchronized
    override fun write(entity: T) {
        if (cacheEnabled) {
            memoryCache[getKey(entity)] = entity
        }
        super.write(entity)
    }

    @Synchronized
    override fun read(id: String): T? {
        return if (!cacheEnabled) {
            super.read(id)
        } else {
            // A null from disk is not cached, so a missing id goes to disk on every read.
            memoryCache[id] ?: super.read(id)?.also {
                memoryCache[id] = it
            }
        }
    }

    @Synchronized
    override fun delete(id: String) {
        memoryCache.remove(id)
        super.delete(id)
    }

    @Synchronized
    override fun clear() {
        memoryCache.clear()
        super.clear()
    }

}
