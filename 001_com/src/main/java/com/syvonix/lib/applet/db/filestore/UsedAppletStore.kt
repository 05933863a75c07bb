package com.syvonix.lib.applet.db.filestore

import android.content.Context
import com.syvonix.lib.applet.cache.CachedFileStore
import com.syvonix.lib.applet.db.entity.FinApplet

/** The applets the host users have opened, one file per applet and user. */
class UsedAppletStore(context: Context) : CachedFileStore<FinApplet>(context) {

    override fun getPath(): String = "/usedapplet"

    /** One record per applet and user. */
    override fun getKey(entity: FinApplet): String = entity.id + "_" + entity.userId.orEmpty()

    override fun deserialize(content: String): FinApplet? = getGson().fromJson(content, FinApplet::class.java)

    override fun getAll(): List<FinApplet> = read().orEmpty()

    /** Saves [applet] as used by [userId]. */
    fun save(applet: FinApplet, userId: String?) {
        applet.userId = userId
        write(applet)
    }

    /** Stores the new usage (count, last use) of [applet] for [userId]. */
    fun update(applet: FinApplet, userId: String?) = save(applet, userId)

    /** Deletes the record at the index [indexOf] picks from all records; a negative index deletes nothing. */
    fun remove(indexOf: List<FinApplet>.() -> Int) {
        val all = getAll()
        val index = all.indexOf()
        if (index in all.indices) {
            delete(getKey(all[index]))
        }
    }
}
