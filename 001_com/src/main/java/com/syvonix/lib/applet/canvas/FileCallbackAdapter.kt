/*
 * Wraps a file callback as a function type, passing each file unchanged.
 */
package com.syvonix.lib.applet.canvas

import java.io.File

internal class FileCallbackAdapter(private val callback: (File) -> Unit) : (File) -> Unit {
    override fun invoke(it: File) {
        callback.invoke(it)
    }
}
