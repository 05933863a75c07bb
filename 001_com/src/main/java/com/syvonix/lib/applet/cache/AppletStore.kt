package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.FinApplet

/**
 * Stores FinApplet entities keyed by their id under "/applet".
 */
class AppletStore(context: Context, cacheEnabled: Boolean) : CachedFileStore<FinApplet>(context, cacheEnabled) {

    fun findApplet(appId: String): FinApplet? = read(appId)

    /** The applet [appId]; [fromFile] re-reads its file instead of the memory copy. */
    @JvmOverloads
    fun getApplet(appId: String, fromFile: Boolean = false): FinApplet? = getOrLoad(appId, fromFile)

    /** Saves the changed record [applet]. */
    fun update(applet: FinApplet) = write(applet)

    fun deleteApplet(appId: String) = delete(appId)

    override fun getPath(): String {
        return "/applet"
    }

    override fun getKey(entity: FinApplet): String {
        return entity.id
    }

    override fun deserialize(content: String): FinApplet? {
        // Gson fills the entity from JSON; the result is returned as is.
        return getGson().fromJson(content, FinApplet::class.java)
    }

}
