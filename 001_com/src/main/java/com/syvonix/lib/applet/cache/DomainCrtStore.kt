/*
 * Stores domain certificate records in a directory per organId, keyed by each record's domain,
 * behind the list cache of ListCacheStore. Stored JSON is parsed back into DomainCrt.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.DomainCrt

class DomainCrtStore(context: Context, private val organId: String) : ListCacheStore<DomainCrt>(context) {

    override fun getPath(): String {
        return "/domaincrt/$organId"
    }

    override fun getKey(entity: DomainCrt): String {
        return entity.domain
    }

    override fun deserialize(content: String): DomainCrt? {
        return getGson().fromJson(content, DomainCrt::class.java)
    }

}
