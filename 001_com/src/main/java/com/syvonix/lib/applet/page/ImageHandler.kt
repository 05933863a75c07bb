package com.syvonix.lib.applet.page

import android.content.Context
import android.webkit.URLUtil
import android.webkit.ValueCallback
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.util.StringUtils
import com.syvonix.lib.applet.util.readFileAsBase64
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

class ImageHandler(
    private val appConfig: AppConfig,
    internal val pageCore: PageCore,
    private val onEventListener: OnEventListener
) {

    /**
     * Resolved on first use, so constructing the handler does not call pageCore.getContext().
     */
    private val contextLazy = lazy {
        pageCore.getContext()
    }

    private val context: Context by contextLazy

    fun loadImage(eventName: String?, jsonData: String?) {
        val resultCallback = ImageResultCallback(this, eventName)
        if (jsonData.isNullOrBlank()) {
            resultCallback.publishImageData()
            return
        }
        try {
            val jsonObj = JSONObject(jsonData)
            val src = jsonObj.optString("src")
            // optString gives "" for an absent key, so that empty src is echoed back.
            if (src.isNullOrBlank()) {
                resultCallback.publishImageData(src = src)
                return
            }
            val fileExt = StringUtils.getFileExtension(src)
            if (URLUtil.isNetworkUrl(src)) {
                ImageLoader
                    .get(context)
                    .load(src, ImageLoadCallback(resultCallback, src, fileExt))
            } else {
                val finStoreDir = src.startsWith("finfile://")
                val fullPath = if (finStoreDir) {
                    appConfig.getFinFileAbsolutePath(context, src)
                } else {
                    val sourcePath = appConfig.getMiniAppSourcePath(context)
                    // For example, sourcePath "/app/src/" and src "/img/a.png" give
                    // "/app/src/img/a.png".
                    val path = "${sourcePath}${src.removePrefix("/")}"
                    // A src such as "../../x.png" resolves outside sourcePath, so only src and
                    // extension are sent.
                    if (!isInsideDir(sourcePath, path)) {
                        resultCallback.publishImageData(src, fileExt)
                        return
                    }
                    path
                }
                resultCallback.publishImageData(src, fileExt, readFileAsBase64(File(fullPath)))
            }
        } catch (e: JSONException) {
            // Malformed JSON publishes an event with all fields null.
            e.printStackTrace()
            resultCallback.publishImageData()
        }
    }

    fun notifySubscribeHandler(eventName: String?, data: String?, targetWebViewId: Int) {
        onEventListener.notifyServiceSubscribeHandler(eventName, data, targetWebViewId)
    }

    fun notifyLoadPackageJs(packages: List<Package>, js: ValueCallback<String>) {
        onEventListener.notifyServiceLoadPackageJs(packages, js)
    }

    /**
     * Canonical paths resolve ".." and symlinks. The loop climbs the parents of path until it
     * meets base or runs out, and an I/O error counts as outside.
     */
    private fun isInsideDir(baseDir: String, path: String): Boolean {
        return try {
            val base = File(baseDir).canonicalFile
            var current: File? = File(path).canonicalFile
            while (current != null) {
                if (current == base) {
                    return true
                }
                current = current.parentFile
            }
            false
        } catch (e: IOException) {
            false
        }
    }

}
