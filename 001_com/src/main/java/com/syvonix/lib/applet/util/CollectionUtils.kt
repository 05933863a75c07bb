/*
 * Runs a callback over a snapshot copy of a collection, so the callback may change the original
 * collection while iterating.
 */
package com.syvonix.lib.applet.util

/**
 * 复制一个集合的副本来进行迭代操作
 */
internal fun <T> Collection<T>.copyForEach(onEach: (T) -> Unit) {
    ArrayList(this).run {
        forEach(onEach)
        clear()
    }
}


internal fun <T> Collection<T>.copyForEachSafety(
        onEach: (T) -> Unit,
        onError: (T) -> Unit
) {
    ArrayList(this).run {
        forEach {
            try {
                onEach(it)
            } catch (e: Throwable) {
                e.printStackTrace()
                // A failing element is reported through onError, and iteration carries on with the
                // rest.
                onError(it)
            }
        }
        clear()
    }
}
