package com.syvonix.lib.applet.db.filestore

import android.content.Context
import com.syvonix.lib.applet.cache.CachedFileStore
import com.syvonix.lib.applet.db.entity.FinApplet

/** The applets the user has opened, one file per applet id. */
class UsedAppletStore(context: Context) : CachedFileStore<FinApplet>(context) {

    override fun getPath(): String = "/usedapplet"

    override fun getKey(entity: FinApplet): String = entity.id

    override fun deserialize(content: String): FinApplet? = getGson().fromJson(content, FinApplet::class.java)

    override fun getAll(): List<FinApplet> = read().orEmpty()
}
