package com.syvonix.lib.applet.modules.store

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.download.AppletDownloader
import com.syvonix.lib.applet.ipc.AppletIpc
import com.syvonix.lib.applet.model.AppletDownLoadInfo
import com.syvonix.lib.applet.model.StartAppletDecryptInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.sync.FinAppInfoManager
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.PathUtils
import com.syvonix.lib.applet.utils.ZipListener
import com.syvonix.lib.applet.utils.ZipUtils
import java.io.File
import java.util.concurrent.Executors

/**
 * One applet store the SDK talks to: it opens the store's applets in the applet screen, keeps
 * their downloaded packages up to date and pre-downloads applets.
 */
class FinStore(
    private val application: Application,
    val finAppConfig: FinAppConfig?,
    val finStoreConfig: FinStoreConfig
) {
    private val config: FinAppConfig
        get() = finAppConfig ?: throw IllegalStateException("no SDK config for store ${finStoreConfig.apiServer}")

    private val infoManager by lazy { FinAppInfoManager(application, config, finStoreConfig) }
    private val downloader by lazy { AppletDownloader(application, config, finStoreConfig) }
    private val appletStore
        get() = StoreManager.getInstance(application, false).getAppletStore()

    private fun newAppInfo(appId: String, appType: String?): FinAppInfo = FinAppInfo().also {
        it.appId = appId
        it.appType = appType.orEmpty()
        it.finStoreConfig = finStoreConfig
        // What the device knows of the applet already shows while its info loads.
        appletStore.findApplet(appId)?.takeIf { applet -> applet.appletType == appType }?.let { applet ->
            it.appTitle = applet.name
            it.appAvatar = applet.icon
            it.appVersion = applet.version
            it.frameworkVersion = applet.frameworkVersion
            it.md5 = applet.fileMd5
            it.appPath = applet.path
            it.url = applet.url
            it.packages = applet.packages
            it.groupId = applet.groupId
        }
    }

    /**
     * Opens applet [appId] of version type [appType] ([sequence]: a review version; null or
     * negative: the latest) in the applet screen. With [isOffline] the applet comes from the host
     * app's offline package at [appletPath] instead of the store.
     */
    fun startApplet(
        context: Context, appId: String, appType: String, sequence: Int?,
        params: FinAppInfo.StartParams?, fromAppId: String?, appletPath: String?, isOffline: Boolean,
        isSingleTask: Boolean, isSingleProcess: Boolean, schemes: Array<String>?, hideMiniProgramCloseButton: Boolean
    ) {
        val info = if (isOffline) {
            FinAppInfo().also {
                it.appId = appId
                it.appType = appType
                it.finStoreConfig = finStoreConfig
                it.appPath = appletPath
                it.frameworkVersion = OFFLINE_FRAMEWORK_VERSION
            }
        } else {
            newAppInfo(appId, appType)
        }
        info.sequence = sequence ?: -1
        info.startParams = params
        info.fromAppId = fromAppId
        info.schemes = schemes
        info.hideMiniProgramCloseButton = hideMiniProgramCloseButton
        AppletIpc.launchApplet(context, info, isSingleTask = isSingleTask, isSingleProcess = isSingleProcess)
    }

    /** Opens the trial version [finAppInfo] (its code id names the build). */
    fun startTrialApplet(context: Context, finAppInfo: FinAppInfo, isSingleTask: Boolean, isSingleProcess: Boolean) {
        finAppInfo.appType = "trial"
        finAppInfo.finStoreConfig = finStoreConfig
        AppletIpc.launchApplet(context, finAppInfo, isSingleTask = isSingleTask, isSingleProcess = isSingleProcess)
    }

    /** Opens the applet a decrypted start info names; the encrypted info goes along for the store. */
    fun startAppletByDecryptInfo(
        context: Context, decryptInfo: StartAppletDecryptInfo, fromAppId: String?,
        isSingleTask: Boolean, isSingleProcess: Boolean, schemes: Array<String>?, hideMiniProgramCloseButton: Boolean
    ) {
        val info = newAppInfo(decryptInfo.appId.orEmpty(), decryptInfo.type)
        info.codeId = decryptInfo.codeId
        info.sequence = decryptInfo.sequence ?: -1
        info.cryptInfo = decryptInfo.mopQrCodeSign
        info.startParams = decryptInfo.startParams?.toStartParams()
        info.fromAppId = fromAppId
        info.schemes = schemes
        info.hideMiniProgramCloseButton = hideMiniProgramCloseButton
        AppletIpc.launchApplet(context, info, isSingleTask = isSingleTask, isSingleProcess = isSingleProcess)
    }

    /**
     * Unpacks the host app's offline base library at [libraryPath] (once), then runs [onLoaded] on
     * the main thread. A library that cannot be unpacked is logged; the applet screen then shows
     * the missing library.
     */
    fun loadOfflineLibrary(context: Context, libraryPath: String, onLoaded: () -> Unit) {
        val target = PathUtils.getFrameworkDir(context, finStoreConfig.storeName, OFFLINE_FRAMEWORK_VERSION)
        executor.execute {
            if (target.list().isNullOrEmpty()) {
                FileUtils.deleteFile(target.absolutePath)
                ZipUtils.unzip(libraryPath, target.absolutePath, null, null, object : ZipListener {
                    override fun onStarted() {
                    }

                    override fun onSuccess() {
                        FinAppTrace.d(TAG, "offline library unpacked to $target")
                    }

                    override fun onFailure(message: String?) {
                        FinAppTrace.e(TAG, "offline library $libraryPath: $message")
                    }
                })
            }
            mainHandler.post(onLoaded)
        }
    }

    /**
     * Checks the store for new versions of the released applets the device holds (the most
     * recently used first, at most `appletIntervalUpdateLimit`) and downloads them.
     */
    fun checkForUpdates() {
        val limit = finAppConfig?.appletIntervalUpdateLimit ?: return
        executor.execute {
            val applets = appletStore.getAll().orEmpty()
                .filter { it.apiUrl == finStoreConfig.apiServer && it.appletType == "release" }
                .sortedByDescending { it.timeLastUsed }
                .take(limit)
            applets.forEach { local ->
                val result = infoManager.requestAppletInfo(local.id, "release", -1, null, null)
                val remote = result.data ?: return@forEach
                if (remote.version != local.version || remote.fileMd5 != local.fileMd5) {
                    remote.numberUsed = local.numberUsed
                    remote.timeLastUsed = local.timeLastUsed
                    download(remote)
                }
            }
        }
    }

    /** Downloads the released versions of [appIds]; the results come on the main thread. */
    fun downloadApplets(context: Context, appIds: List<String>, callback: FinSimpleCallback<List<AppletDownLoadInfo>>) {
        executor.execute {
            val results = appIds.map { appId ->
                val result = infoManager.requestAppletInfo(appId, "release", -1, null, null)
                val remote = result.data
                if (remote == null) {
                    AppletDownLoadInfo(appId, false, error = result.error?.error)
                } else {
                    val local = appletStore.findApplet(appId)
                    val needUpdate = local == null || local.version != remote.version || local.fileMd5 != remote.fileMd5
                    if (local != null) {
                        remote.numberUsed = local.numberUsed
                        remote.timeLastUsed = local.timeLastUsed
                    }
                    val error = if (needUpdate) download(remote) else null
                    AppletDownLoadInfo(appId, error == null, needUpdate, error)
                }
            }
            mainHandler.post { callback.onSuccess(results) }
        }
    }

    /** Downloads [applet]'s package and saves its record; the error text, or null on success. */
    private fun download(applet: FinApplet): String? {
        if (!applet.packages.isNullOrEmpty()) {
            appletStore.save(applet)
            return null
        }
        val result = downloader.downloadAppletSync(applet)
        val file: File = result.data ?: return result.error?.error ?: "download failed"
        applet.path = file.absolutePath
        appletStore.save(applet)
        return null
    }

    companion object {
        private const val TAG = "FinStore"

        /** Version folder of the base library shipped with offline packages. */
        const val OFFLINE_FRAMEWORK_VERSION = "offline"

        private val executor = Executors.newSingleThreadExecutor()
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
