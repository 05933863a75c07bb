/*
 * Stores report events in a directory per apiUrl and tracks how many it holds. The count is null
 * until a full list is read or written, add raises it only when it is known, and any delete makes
 * it unknown again.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.ReportEvent

class ReportEventStore(context: Context, private val apiUrl: String) : TargetRectTask<ReportEvent>(context) {

    private var count: Int? = null

    fun add(entity: ReportEvent) {
        // After writeAll of 3 events, add makes the count 4. Before any list access it stays null.
        count = count?.plus(1)
        write(entity)
    }

    override fun getPath(): String {
        return "/reportevent/$apiUrl"
    }

    override fun delete(id: String) {
        count = null
        super.delete(id)
    }

    override fun writeAll(entity: List<ReportEvent>) {
        count = entity.size
        super.writeAll(entity)
    }

    override fun getKey(entity: ReportEvent): String {
        return entity.id
    }

    override fun deserialize(content: String): ReportEvent? {
        return getGson().fromJson(content, ReportEvent::class.java)
    }

    override fun readList(id: String): List<ReportEvent>? {
        val list = super.readList(id)
        count = list?.size
        return list
    }

}
