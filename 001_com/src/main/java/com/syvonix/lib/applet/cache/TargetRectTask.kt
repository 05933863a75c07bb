package com.syvonix.lib.applet.cache

import android.content.Context

/**
 * A file store read and written as a whole list: [writeAll] stores every entity (one file each),
 * [readList] reads them all back.
 */
abstract class TargetRectTask<T>(context: Context) : FileStore<T>(context) {

    @Synchronized
    open fun writeAll(entity: List<T>) {
        entity.forEach { write(it) }
    }

    /** Every stored entity; [id] names the list being read (the store's own folder). */
    @Synchronized
    open fun readList(id: String): List<T>? = read()
}
