package com.syvonix.lib.applet.utils

import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.syvonix.lib.applet.main.FinAppHomeActivity
import java.io.ByteArrayInputStream
import java.io.File
import java.io.RandomAccessFile

/**
 * finfile:// resources of an applet: files in its temp folder, served to its web views. A URL
 * may name a byte range of the file with `offset`+`frameSize` or `skip`+`length`; other query
 * parameters travel along for the page.
 */
object FinFileResourceUtil {
    private const val SCHEME = "finfile://"

    /** A file named [name] in the applet's temp folder. */
    @JvmStatic
    fun getTempFinFile(activity: FinAppHomeActivity, name: String): File =
        File(activity.mAppConfig.getMiniAppTempPathWithUserId(activity), name)

    /** The finfile:// URL of a temp file with [params] as its query. */
    @JvmStatic
    fun createTempUrl(file: File, vararg params: Pair<String, String?>): String {
        val builder = Uri.Builder()
        params.forEach { (key, value) -> if (value != null) builder.appendQueryParameter(key, value) }
        val query = builder.build().encodedQuery
        return SCHEME + file.name + if (query.isNullOrEmpty()) "" else "?$query"
    }

    /** The content of a finfile:// temp file URL, or null for other URLs and missing files. */
    @JvmStatic
    fun getFinFileResource(activity: FinAppHomeActivity, url: String?): WebResourceResponse? {
        if (url == null || !url.startsWith(SCHEME)) return null
        val uri = Uri.parse(url)
        val name = url.removePrefix(SCHEME).substringBefore('?')
        if (name.isEmpty() || name.contains("..")) return null
        val file = getTempFinFile(activity, name)
        if (!file.isFile) return null
        val start = (uri.getQueryParameter("offset") ?: uri.getQueryParameter("skip"))?.toLongOrNull() ?: 0L
        if (start < 0L) return null
        val size = (uri.getQueryParameter("frameSize") ?: uri.getQueryParameter("length"))?.toLongOrNull()
            ?: (file.length() - start)
        val bytes = RandomAccessFile(file, "r").use { raf ->
            val length = size.coerceIn(0L, (raf.length() - start).coerceAtLeast(0L)).toInt()
            ByteArray(length).also { raf.seek(start); raf.readFully(it) }
        }
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', ""))
            ?: "application/octet-stream"
        return WebResourceResponse(mime, null, ByteArrayInputStream(bytes)).apply {
            responseHeaders = mapOf("Access-Control-Allow-Origin" to "*")
        }
    }
}
