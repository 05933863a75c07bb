package com.syvonix.lib.applet.sync

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.PathUtils
import com.syvonix.lib.applet.utils.ZipListener
import com.syvonix.lib.applet.utils.ZipUtils
import java.io.File
import java.util.concurrent.Executors

/**
 * Makes the applet's files ready to run: the base library of its framework version (the service
 * page the runtime starts) and its downloaded package (`appPath`, a zip) go into the applet's
 * source folder unless that version is unpacked already. Applets with packages are unpacked per
 * package when their pages are opened, and local applets were unpacked at start.
 * Runs on a background thread; progress 103 (unzip started) and 104 (done, with the zip's size)
 * are reported before the result.
 */
class FinAppletSyncer {

    fun sync(context: Context, finAppInfo: FinAppInfo, callback: FinCallback<Any>) {
        executor.execute {
            try {
                syncNow(context, finAppInfo, callback)
            } catch (e: Exception) {
                FinAppTrace.e(TAG, "sync ${finAppInfo.appId} failed: ${e.message}")
                callback.onError(12001, e.message)
            }
        }
    }

    private fun syncNow(context: Context, info: FinAppInfo, callback: FinCallback<Any>) {
        val storeName = info.finStoreConfig.storeName
        val appletDir = PathUtils.getMiniAppDir(context, storeName, info.frameworkVersion, info.appId)
        val sourceDir = PathUtils.getMiniAppSourceDir(context, storeName, info.frameworkVersion, info.appId)
        val framework = PathUtils.getFrameworkDir(context, storeName, info.frameworkVersion)
        if (!info.packages.isNullOrEmpty()) {
            framework.takeIf { it.isDirectory }?.copyRecursively(sourceDir, overwrite = true)
            callback.onSuccess(info)
            return
        }
        val appPath = info.appPath
        if (appPath.isNullOrBlank()) {
            if (sourceDir.list().isNullOrEmpty()) {
                callback.onError(12001, "applet ${info.appId} has no package")
            } else {
                callback.onSuccess(info)
            }
            return
        }
        val zip = File(appPath)
        val unzipped = PathUtils.getUnzippedInfo(context, storeName, info.frameworkVersion, info.appId)
        if (unzipped != null && unzipped.appVersion == info.appVersion.orEmpty() && unzipped.appType == info.appType
            && unzipped.appMd5 == info.md5.orEmpty() && !sourceDir.list().isNullOrEmpty()
        ) {
            callback.onSuccess(info)
            return
        }
        if (!zip.isFile) {
            callback.onError(12001, "package $appPath not found")
            return
        }
        callback.onProgress(103, null)
        FileUtils.deleteFile(sourceDir.absolutePath)
        framework.takeIf { it.isDirectory }?.copyRecursively(sourceDir, overwrite = true)
        var failure: String? = null
        var ok = false
        ZipUtils.unzip(zip.absolutePath, sourceDir.absolutePath, null, null, object : ZipListener {
            override fun onStarted() {
            }

            override fun onSuccess() {
                ok = true
            }

            override fun onFailure(message: String?) {
                failure = message
            }
        })
        if (!ok) {
            callback.onError(12001, failure)
            return
        }
        File(appletDir, "version").writeText(listOf(info.appVersion.orEmpty(), info.appType, info.md5.orEmpty()).joinToString("\n"))
        callback.onProgress(104, zip.length().toString())
        callback.onSuccess(info)
    }

    companion object {
        private const val TAG = "FinAppletSyncer"
        private val executor = Executors.newSingleThreadExecutor()
    }
}
