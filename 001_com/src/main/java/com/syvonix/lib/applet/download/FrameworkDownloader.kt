package com.syvonix.lib.applet.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.PathUtils
import com.syvonix.lib.applet.utils.ZipListener
import com.syvonix.lib.applet.utils.ZipUtils
import java.io.File
import java.util.concurrent.Executors

/**
 * Unpacks the packages of local applets (started from files the host app holds): the base
 * library goes to the "localApplets" store's framework folder of version [LOCAL_VERSION], each
 * applet package with a copy of that library (the service page the runtime starts) to its source
 * folder, with a `version` file naming the unpacked version.
 * Unzipping runs off the main thread; callbacks come on the main thread.
 */
object FrameworkDownloader {

    private const val TAG = "FrameworkDownloader"
    private const val LOCAL_STORE = "localApplets"
    private const val LOCAL_VERSION = "0.0.0"

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    interface UnzipCallback {
        fun onSuccess()

        fun onFailure(errCode: Int, @StringRes errMsgId: Int)
    }

    private fun frameworkDir(context: Context): File =
        PathUtils.getFrameworkDir(context, storeNameOf(LOCAL_STORE), LOCAL_VERSION)

    private fun storeNameOf(apiServer: String) = apiServer.replace(Regex("[^A-Za-z0-9]"), "_")

    /** True when the local base library is unpacked. */
    fun isFrameworkReady(context: Context): Boolean = !frameworkDir(context).list().isNullOrEmpty()

    /** Unpacks the base library zip at [frameworkPath] (replacing an older one). */
    fun unzipFramework(context: Context, frameworkPath: String, callback: UnzipCallback) {
        val target = frameworkDir(context)
        executor.execute {
            if (!File(frameworkPath).isFile) {
                post { callback.onFailure(12000, R.string.fin_applet_framework_file_not_exist) }
                return@execute
            }
            FileUtils.deleteFile(target.absolutePath)
            val ok = unzip(frameworkPath, target, null)
            post { if (ok) callback.onSuccess() else callback.onFailure(12000, R.string.fin_applet_framework_unzip_failed) }
        }
    }

    /**
     * Unpacks the applet package at [appletPath] into the source folder of [appInfo]'s applet.
     * With [useCache] true and the same version already unpacked nothing is unzipped again.
     */
    fun unzipApplet(
        context: Context,
        appInfo: FinAppInfo,
        appId: String,
        appletPath: String,
        password: String?,
        useCache: Boolean?,
        callback: UnzipCallback
    ) {
        val storeName = appInfo.finStoreConfig.storeName
        val frameworkVersion = appInfo.frameworkVersion
        val appletDir = PathUtils.getMiniAppDir(context, storeName, frameworkVersion, appId)
        val sourceDir = PathUtils.getMiniAppSourceDir(context, storeName, frameworkVersion, appId)
        val version = appInfo.appVersion.orEmpty()
        executor.execute {
            val unzipped = PathUtils.getUnzippedInfo(context, storeName, frameworkVersion, appId)
            if (useCache == true && unzipped?.appVersion == version && !sourceDir.list().isNullOrEmpty()) {
                FinAppTrace.d(TAG, "applet $appId $version is unzipped already")
                post { callback.onSuccess() }
                return@execute
            }
            if (!File(appletPath).isFile) {
                post { callback.onFailure(12001, R.string.fin_applet_get_package_failed) }
                return@execute
            }
            if (!isFrameworkReady(context)) {
                post { callback.onFailure(12001, R.string.fin_applet_unzip_failed) }
                return@execute
            }
            FileUtils.deleteFile(sourceDir.absolutePath)
            frameworkDir(context).copyRecursively(sourceDir, overwrite = true)
            val ok = unzip(appletPath, sourceDir, password)
            if (ok) {
                File(appletDir, "version").writeText(listOf(version, appInfo.appType, appInfo.md5.orEmpty()).joinToString("\n"))
            }
            post { if (ok) callback.onSuccess() else callback.onFailure(12001, R.string.fin_applet_unzip_failed) }
        }
    }

    /** Unzips on the calling thread; true on success. */
    private fun unzip(zipPath: String, target: File, password: String?): Boolean {
        var ok = false
        ZipUtils.unzip(zipPath, target.absolutePath, password, null, object : ZipListener {
            override fun onStarted() {
            }

            override fun onSuccess() {
                ok = true
            }

            override fun onFailure(message: String?) {
                FinAppTrace.e(TAG, "unzip $zipPath failed: $message")
            }
        })
        return ok
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }
}
