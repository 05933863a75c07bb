/*
 * Stores rendering cache records, one file per id, with no memory layer, so every read decrypts
 * and parses the file again.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.RenderingCache

class RenderingCacheStore(context: Context) : FileStore<RenderingCache>(context) {

    override fun getPath(): String {
        return "/renderingcache"
    }

    override fun getKey(entity: RenderingCache): String {
        return entity.id
    }

    override fun deserialize(content: String): RenderingCache? {
        return getGson().fromJson(content, RenderingCache::class.java)
    }

}
