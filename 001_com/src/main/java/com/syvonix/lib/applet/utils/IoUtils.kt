package com.syvonix.lib.applet.utils

import java.io.Closeable

/** Closes streams, ignoring failures and nulls. */
object IoUtils {
    @JvmStatic
    fun closeQuietly(vararg closeables: Closeable?) {
        closeables.forEach {
            try {
                it?.close()
            } catch (ignored: Exception) {
            }
        }
    }

    @JvmStatic
    fun closeAll(vararg closeables: Closeable?) = closeQuietly(*closeables)
}

/** Closes streams, ignoring failures and nulls. */
object CloseUtils {
    @JvmStatic
    fun close(vararg closeables: Closeable?) = IoUtils.closeQuietly(*closeables)
}

/** Closes streams, ignoring failures and nulls. */
object StreamUtils {
    @JvmStatic
    fun close(vararg closeables: Closeable?) = IoUtils.closeQuietly(*closeables)
}
