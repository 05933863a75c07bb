package com.syvonix.lib.applet.utils

import java.io.File
import java.nio.charset.Charset
import java.util.zip.ZipFile

/** Progress of one unzip. */
interface ZipListener {
    fun onStarted()
    fun onSuccess()
    fun onFailure(message: String?)
}

object ZipUtils {
    /**
     * Unpacks [zipPath] into [targetPath] on the calling thread, entry names read in
     * [charsetName] (UTF-8 when null). Password-protected archives cannot be opened: with a
     * [password] given, or an archive whose entries are encrypted, the listener gets onFailure.
     * Entries that would land outside [targetPath] are refused.
     */
    @JvmStatic
    fun unzip(zipPath: String, targetPath: String, password: String?, charsetName: String?, listener: ZipListener?) {
        listener?.onStarted()
        if (password != null) {
            listener?.onFailure("password-protected archives are not supported")
            return
        }
        try {
            val target = File(targetPath).canonicalFile
            target.mkdirs()
            ZipFile(File(zipPath), Charset.forName(charsetName ?: "UTF-8")).use { zip ->
                for (entry in zip.entries()) {
                    val out = File(target, entry.name).canonicalFile
                    if (!out.path.startsWith(target.path + File.separator) && out != target) {
                        throw SecurityException("entry outside target: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
                    }
                }
            }
            listener?.onSuccess()
        } catch (e: Exception) {
            listener?.onFailure(e.message)
        }
    }
}
