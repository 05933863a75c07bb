/*
 * Prints each error's stack trace, then forwards it to the wrapped callback.
 */
package com.syvonix.lib.applet.canvas

internal class ErrorCallbackAdapter(private val callback: (Throwable) -> Unit) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        callback.invoke(it)
    }
}
