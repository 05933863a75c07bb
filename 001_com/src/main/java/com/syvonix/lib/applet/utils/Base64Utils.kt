package com.syvonix.lib.applet.utils

import android.util.Base64
import java.io.File

/** data: URLs with Base64 content. */
object Base64Utils {
    @JvmStatic
    fun isBase64(url: String?): Boolean = url?.startsWith("data:") == true && url.contains(";base64,")

    /** The bytes of a data URL, or null when it is not one. */
    @JvmStatic
    fun decode(url: String?): ByteArray? {
        if (!isBase64(url)) return null
        return try {
            Base64.decode(url!!.substringAfter(";base64,"), Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** Writes [data] to [path]; the file, or null when nothing could be written. */
    @JvmStatic
    fun saveToFile(data: ByteArray?, path: String): File? {
        data ?: return null
        return try {
            File(path).apply {
                parentFile?.mkdirs()
                writeBytes(data)
            }
        } catch (e: Exception) {
            null
        }
    }
}
