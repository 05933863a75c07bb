package com.syvonix.lib.applet.utils

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/** MD5 digests as lower-case hex. */
object MD5Utils {
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun md5(text: String?): String = hex(MessageDigest.getInstance("MD5").digest(text.orEmpty().toByteArray()))

    @JvmStatic
    fun getMD5(text: String?): String = md5(text)

    @JvmStatic
    fun getMD5String(text: String?): String = md5(text)

    /** The file's MD5, or "" when it cannot be read. */
    @JvmStatic
    fun getFileMD5(file: File?): String {
        if (file == null || !file.isFile) return ""
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read > 0) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            hex(digest.digest())
        } catch (e: Exception) {
            ""
        }
    }
}

fun md5(text: String?): String = MD5Utils.md5(text)
