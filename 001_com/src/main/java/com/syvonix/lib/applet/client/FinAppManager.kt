/*
 * Turns applet start requests (remote, local package, QR code, encrypted start info) into launches
 * through the matching store or a direct process launch, and manages stored applet records, files
 * and preferences. Each start path first passes checkBeforeStartApp, and most then pass
 * checkStartAppInterval, which holds a per-id two-second window in loadingApplets. A launched
 * start leaves its callback in appletCallbacks under an appId or codeId; onAppletInitComplete or
 * onAppletLoadFail later removes it and reports the outcome. Failures go through
 * doOnAppletStartFail, which notifies the callback, launches the applet process carrying an Error,
 * and records release-type start events.
 */
package com.syvonix.lib.applet.client

import android.app.Application
import android.content.Context
import android.os.Build
import android.support.annotation.StringRes
import android.text.TextUtils
import android.util.Log
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.db.filestore.UsedAppletStore
import com.syvonix.lib.applet.download.FrameworkDownloader
import com.syvonix.lib.applet.util.AppletTypeChecker
import com.syvonix.lib.applet.util.NumberUtils
import com.syvonix.lib.applet.util.StringUtils
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletIpc
import com.syvonix.lib.applet.ipc.ProcessRegistry
import com.syvonix.lib.applet.main.FinAppletInfoDecryptor
import com.syvonix.lib.applet.model.AppletDownLoadInfo
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.store.FinAppletTypeInfoActivity
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.modules.store.FinStores
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.sdk.api.request.DecryptFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.LocalFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.QrCodeFinAppletRequest
import com.syvonix.lib.applet.sdk.api.request.RemoteFinAppletRequest
import com.syvonix.lib.applet.sdk.model.ParsedAppletInfo
import com.syvonix.lib.applet.sdk.model.SearchAppletRequest
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest
import com.syvonix.lib.applet.security.api.ApiClientFactory
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.ImageUtils
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.PathUtils
import com.syvonix.lib.applet.utils.ProcessNameUtils
import java.io.File
import java.io.IOException
import java.util.Comparator
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds the application and SDK config passed in; stores, the used-applet store, the comparator
 * and the decryptor are created lazily on first use, so building this class does no I/O.
 */
internal class FinAppManager(
    internal val application: Application,
    private val finAppConfig: FinAppConfig
) {

    /**
     * Ids (a codeId when one is given, otherwise an appId) that are inside their 2000 ms start
     * window; entries are added by checkStartAppInterval and removed by a callback posted to the
     * main handler.
     */
    private var loadingApplets = CopyOnWriteArraySet<String>()
    /**
     * Store set built from the application and config; later lookups go through
     * getFinStore(apiServer) or getDefaultFinStore, and a null result is reported as error 10002
     * by the callers.
     */
    private val finStores: FinStores by lazy { FinStores(application, finAppConfig) }
    /**
     * Per-user record of used applets; it is taken from storeManager, which resolves the
     * StoreManager instance on each access.
     */
    private val usedAppletStore: UsedAppletStore by lazy { storeManager.getUsedAppletStore() }
    /**
     * Start callbacks waiting for the applet process to report back, keyed by appId or codeId; a
     * null value is allowed and means nobody is notified. Entries are removed by
     * onAppletInitComplete and onAppletLoadFail.
     */
    internal val appletCallbacks = mutableMapOf<String, FinCallback<*>?>()
    /**
     * Orders applets by numberUsed, highest first; for example counts 5, 2 and 9 sort as 9, 5, 2.
     */
    private val finAppletComparator: Comparator<FinApplet> by lazy { compareByDescending<FinApplet> { it.numberUsed } }
    private val finAppletInfoDecryptor by lazy { FinAppletInfoDecryptor(finAppConfig) }

    /**
     * Returns true only when the device SDK level meets the config minimum and the license check
     * passes. The config comes from the given store, else from FinAppClient, else a
     * NullPointerException is thrown. A low SDK level shows a toast and reports 15001 to the
     * callback only; a failed license goes through doOnAppletStartFail with 10000, which also
     * launches the failure page.
     */
    private fun checkBeforeStartApp(
        context: Context, appId: String?, sequence: Int?, appType: String?, store: FinStore?,
        isSingleTask: Boolean, isSingleProcess: Boolean,
        callback: FinCallback<*>?
    ): Boolean {
        // This local finAppConfig shadows the constructor field, so the SDK limit read below comes
        // from the store's config whenever a store is passed.
        val finAppConfig = store?.finAppConfig ?: FinAppClient.finAppConfig ?: throw NullPointerException()
        if (Build.VERSION.SDK_INT < finAppConfig.minAndroidSdkVersion) {
            AppletTypeChecker.showToast(context, R.string.fin_applet_min_sdk_version_error)
            callback?.onError(15001, context.getString(R.string.fin_applet_min_sdk_version_error))
            return false
        }
        if (!FinAppClient.checkLicense()) {
            // A null sequence becomes -1 and a null appId or appType becomes an empty string
            // before the failure is reported.
            doOnAppletStartFail(
                context, store?.finStoreConfig, appId ?: "", NumberUtils.orDefault(sequence, -1).toInt(), appType
                    ?: "", store?.finStoreConfig?.apiServer
                    ?: "", 10000, com.syvonix.lib.applet.R.string.fin_applet_app_key_is_invalid, isSingleTask, isSingleProcess, callback
            )
            return false
        }
        return true
    }

    /**
     * Debounces starts of the same applet. The first call for an id inside 2000 ms adds it to
     * loadingApplets, schedules its removal and returns true. A repeat call inside the window
     * returns true only if a registered process for that id has a resolvable process name;
     * otherwise it reports 15002 and returns false. Example: a call at 0 s passes, a call at 1 s
     * with no named process yet fails, and a call at 2.5 s passes again.
     */
    private fun checkStartAppInterval(
        context: Context,
        codeId: String?,
        appId: String?,
        callback: FinCallback<*>?
    ): Boolean {
        // When codeId is null, appId must be non-null or the !! throws; callers pass exactly one
        // of the two.
        val id = codeId ?: appId!!
        if (!loadingApplets.contains(id)) {
            loadingApplets.add(id)
            MainHandler.getHandler().postDelayed({
                loadingApplets.remove(id)
                FinAppTrace.d("FinAppManager", "loadingApplets : $loadingApplets")
            }, 2000L)
            return true
        }
        // The process lookup uses the same key kind as the window, codeId first.
        val startingProcess = if (codeId != null) {
            ProcessRegistry.findByCodeId(codeId)
        } else {
            ProcessRegistry.findByAppId(appId!!)
        }
        // This holds both when no process is registered and when its process name resolves to null
        // or empty, so either case counts as still starting.
        if (startingProcess?.let { ProcessNameUtils.getProcessName(context, it.processId) }.isNullOrEmpty()) {
            callback?.onError(15002, "applet is starting")
            return false
        }
        return true
    }

    /**
     * Clears two preference files per appId: one named by the appId and one named by appId plus
     * userId. A null userId becomes an empty string, so both names are then the same. Example:
     * appId "a1" with userId "u9" clears "a1" and "a1u9". A null or empty list does nothing.
     */
    private fun deleteAppletSharedPrefs(appIds: List<String>?) {
        if (!appIds.isNullOrEmpty()) {
            val userId = finAppConfig.userId ?: ""
            appIds.forEach { appId ->
                application.getSharedPreferences(appId, Context.MODE_MULTI_PROCESS).edit().clear().apply()
                FinAppTrace.d("FinAppManager", "deleted appletSharedPrefs $appId")
                application.getSharedPreferences(appId + userId, Context.MODE_MULTI_PROCESS).edit().clear().apply()
                FinAppTrace.d("FinAppManager", "deleted appletUserSharedPrefs $appId")
            }
        }
    }

    /**
     * Reports a failed start in three steps. It passes the message, with applet-text substitutions
     * applied, to the callback. It then launches the applet process with a placeholder FinAppInfo
     * and an Error, so the failure can be shown there. Last, it records a start-fail event, which
     * recordAppletStartFailEvent keeps only for the "release" type.
     */
    internal fun doOnAppletStartFail(
        context: Context, finStoreConfig: FinStoreConfig?,
        appletId: String, appletSequence: Int, appType: String,
        apiUrl: String,
        errCode: Int, @StringRes desc: Int,
        isSingleTask: Boolean, isSingleProcess: Boolean,
        callback: FinCallback<*>?
    ) {
        val string = StringUtils.replaceAppletText(context.getString(desc), finAppConfig.appletText)
        callback?.onError(errCode, string)

        val finAppInfo = FinAppInfo()

        // A blank id such as "" or "  " becomes "undefined", so the launched process always gets a
        // non-blank appId.
        finAppInfo.appId = if (appletId.isNotBlank()) appletId else "undefined"
        finAppInfo.appType = appType
        finAppInfo.sequence = appletSequence
        finAppInfo.finStoreConfig = finStoreConfig
            ?: FinStoreConfig("", "", apiUrl, apiUrl, "", "", "", false)
        AppletIpc.launchApplet(
            context,
            finAppInfo,
            error = Error(errCode, "", string),
            isSingleTask = isSingleTask, isSingleProcess = isSingleProcess
        )
        // appletSequence is already an Int here; orDefault(-1) leaves it as it is.
        recordAppletStartFailEvent(
            appletId,
            NumberUtils.orDefault(appletSequence, -1).toInt(),
            appType,
            apiUrl, string
        )
    }

    /**
     * Trial-type failures do not launch the applet process. The callback gets the message, and
     * then the type-info activity is started for "trial" before the error (title and message, both
     * with applet-text substitutions) is sent to it.
     */
    private fun doOnTrailAppletStartFail(
        context: Context,
        errCode: Int,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        isSingleTask: Boolean, isSingleProcess: Boolean,
        callback: FinCallback<*>?
    ) {
        val title = StringUtils.replaceAppletText(context.getString(titleRes), finAppConfig.appletText)
        val message = StringUtils.replaceAppletText(context.getString(messageRes), finAppConfig.appletText)
        callback?.onError(errCode, message)
        FinAppletTypeInfoActivity.launcher.start(context, "trial", isSingleTask, isSingleProcess)
        FinAppletTypeInfoActivity.launcher.showError(context, Error(errCode, title, message))
    }

    /**
     * Fetches the applet store through storeManager on every call; nothing is cached here.
     */
    internal fun getAppletStore() = storeManager.getAppletStore()

    /**
     * Getter, not a stored field: each access calls StoreManager.getInstance with the application.
     */
    private val storeManager: StoreManager
        get() = StoreManager.getInstance(application, false)

    /**
     * Asks every configured store to check for updates; in this class it runs only from
     * initialize.
     */
    private fun intervalCheckForUpdates() {
        finStores.getFinStoreList().forEach { it.checkForUpdates() }
    }

    /**
     * Records a failed start only for the "release" type; other types return without recording.
     * The empty strings and false fill fixed argument positions of recordAppletStartEvent, and the
     * time is taken at the moment of the call.
     */
    private fun recordAppletStartFailEvent(
        appletId: String,
        appletSequence: Int,
        appType: String,
        apiUrl: String,
        desc: String
    ) {
        if (appType == "release") {
            eventRecorder.recordAppletStartEvent(
                appletId,
                "",
                appletSequence,
                false,
                "",
                "",
                apiUrl,
                desc,
                System.currentTimeMillis()
            )
        }
    }

    /**
     * Offline start. The store first loads the library at libraryPath, and only in its completion
     * block are the checks run and the applet started. The sequence is fixed at 0 and the type at
     * IN_APP_GRAY_VERSION. The callback is registered under appId only when both checks pass,
     * because a failed check has already reported to it.
     */
    private fun startApp(
        context: Context,
        store: FinStore,
        appId: String,
        params: FinAppInfo.StartParams?,
        libraryPath: String,
        appletPath: String,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        schemes: Array<String>?,
        hideMiniProgramCloseButton: Boolean,
        callback: FinCallback<*>?
    ) {
        store.loadOfflineLibrary(
            context,
            libraryPath
        ) {
            if (this.checkBeforeStartApp(context, appId, 0, FinStoreConfig.IN_APP_GRAY_VERSION, store, isSingleTask, isSingleProcess, callback)
                && this.checkStartAppInterval(context, null, appId, callback)
            ) {
                store.startApplet(
                    context,
                    appId,
                    FinStoreConfig.IN_APP_GRAY_VERSION,
                    0,
                    params, null,
                    appletPath,
                    true,
                    isSingleTask, isSingleProcess, schemes, hideMiniProgramCloseButton
                )
                appletCallbacks[appId] = callback
            }
        }
    }

    /**
     * Online start through a store. When no appType is passed, it is derived from the sequence:
     * null or below 0 gives "release", otherwise "review", so sequence 3 starts a review build.
     * The callback is kept under appId only after startApplet has been called.
     */
    private fun startApp(
        context: Context,
        store: FinStore,
        appId: String,
        sequence: Int? = null,
        appType: String = if (NumberUtils.isNullOrLessThan(sequence, 0)) "release" else "review",
        params: FinAppInfo.StartParams? = null,
        fromAppId: String? = null,
        targetAppId: String? = null,
        isSingleTask: Boolean = false, isSingleProcess: Boolean = false, schemes: Array<String>? = null,
        hideMiniProgramCloseButton: Boolean = false,
        callback: FinCallback<*>? = null
    ) {
        if (checkBeforeStartApp(context, appId, sequence, appType, store, isSingleTask, isSingleProcess, callback)
            && checkStartAppInterval(context, null, appId, callback)
        ) {
            store.startApplet(
                context, appId, appType, sequence, params, fromAppId, targetAppId, false,
                isSingleTask, isSingleProcess, schemes, hideMiniProgramCloseButton
            )
            appletCallbacks[appId] = callback
        }
    }

    /**
     * Decrypts the QR code against the store configs from the global FinAppClient config, which
     * may be null, and then re-enters the decrypt-request overload of startApplet with the same
     * launch flags. Decryption errors reach the callback with their code and text unchanged.
     */
    private fun startAppletByQrcode(
        context: Context, qrCode: String,
        isSingleTask: Boolean, isSingleProcess: Boolean, schemes: Array<String>?, hideMiniProgramCloseButton: Boolean,
        callback: FinCallback<String>?
    ) {
        val configs = FinAppClient.finAppConfig?.finStoreConfigs
        finAppletInfoDecryptor.decryptQrCode(context, qrCode, configs, object :
            FinSimpleCallback<StartAppletDecryptRequest>() {

            override fun onSuccess(result: StartAppletDecryptRequest) {
                this@FinAppManager.startApplet(
                    context,
                    result,
                    isSingleTask = isSingleTask,
                    isSingleProcess = isSingleProcess,
                    schemes = schemes,
                    hideMiniProgramCloseButton = hideMiniProgramCloseButton,
                    callback = callback
                )
            }

            override fun onError(code: Int, error: String?) {
                callback?.onError(code, error)
            }
        })
    }

    /**
     * Launches an applet bundled in the host's assets without going through a store, and only for
     * one hard-coded host package name; any other package gets UnsupportedOperationException.
     * There is no interval check here. After checkBeforeStartApp passes, the given appInfo is
     * overwritten in place: type "temporary", empty path, versions "0.0.0", a marker md5, and a
     * store config built from the SDK credentials with marker names.
     */
    fun startAppletInAssets(
        context: Context,
        appInfo: FinAppInfo,
        isSingleTask: Boolean = false, isSingleProcess: Boolean = false,
        callback: FinCallback<*>?
    ) {
        if (context.packageName != "com.syvonix.finosprite") {
            throw UnsupportedOperationException("The current application is not allowed to call startAppletInAssets")
        }
        if (checkBeforeStartApp(context, appInfo.appId, appInfo.sequence, "temporary", null, false, false, callback)) {
            appInfo.appType = "temporary"
            appInfo.appPath = ""
            appInfo.appVersion = "0.0.0"
            appInfo.frameworkVersion = "0.0.0"
            appInfo.md5 = "localAssetsApplets"

            val sdkKey = finAppConfig.sdkKey
            val sdkSecret = finAppConfig.sdkSecret
            val apiPrefix = finAppConfig.apiPrefix
            val sdkFingerprint = finAppConfig.sdkFingerprint
            appInfo.finStoreConfig =
                FinStoreConfig(sdkKey, sdkSecret, "localAssetsApplets", "localAssetsApplets", apiPrefix, sdkFingerprint, "MD5")
            AppletIpc.launchApplet(context, appInfo, isSingleTask = isSingleTask, isSingleProcess = isSingleProcess)
            appletCallbacks[appInfo.appId] = callback
        }
    }

    /**
     * Wipes all applet data in an order that matters. The ids are read from the applet store
     * before its clear() call further down, because afterwards there would be no ids left to
     * delete preferences for. Cookies go first and the used-applet store last.
     */
    fun clearApplets() {
        // 清除cookie
        com.syvonix.lib.applet.rest.cookiejar.persistence.CookieStores(application).clearAll()
        // 清除存在 sp 的 applet 数据
        val appIds = getAppletStore().getAll()?.mapNotNull { it.id }
        deleteAppletSharedPrefs(appIds)
        // 删除下载的文件
        FileUtils.deleteFile(PathUtils.getAppletsRootPath(application))
        // 清除 applet 数据库数据
        getAppletStore().clear()
        // 清除 UsedAppletStore
        usedAppletStore.clear()
    }

    /**
     * Hands the download to the store registered for apiServer; an unknown server is reported as
     * 10002 and nothing is downloaded.
     */
    fun downloadApplets(
        context: Context,
        apiServer: String,
        appIds: List<String>,
        callback: FinSimpleCallback<List<AppletDownLoadInfo>>
    ) {
        val finStore = finStores.getFinStore(apiServer)
        if (finStore == null) {
            callback.onError(10002, "can not find finStore by apiServer $apiServer")
            return
        }
        finStore.downloadApplets(context, appIds, callback)
    }

    /**
     * Copies a stored applet record into a new FinAppInfo, or returns null when the record is
     * missing. The store config is the configured one whose apiServer equals the record's apiUrl;
     * with no match, the default value of the new FinAppInfo is kept.
     */
    fun getAppInfo(appId: String): FinAppInfo? {
        val applet = getAppletStore().findApplet(appId) ?: return null
        return FinAppInfo().apply {
            this.appId = applet.id
            this.codeId = applet.codeId
            this.appType = applet.appletType
            this.userId = applet.developer
            this.developerStatus = applet.developerStatus
            this.appPath = applet.path
            this.appAvatar = applet.icon
            this.appDescription = applet.description
            this.appTitle = applet.name
            this.appThumbnail = applet.thumbnail
            this.appVersion = applet.version
            this.appVersionDescription = applet.versionDescription
            this.sequence = applet.sequence
            this.grayVersion = applet.inGrayRelease
            this.groupId = applet.groupId
            this.groupName = applet.groupName
            this.info = applet.info
            this.wechatLoginInfo = applet.wechatLoginInfo
            this.appTag = applet.appTag
            this.privacySettingType = applet.privacySettingType
            this.finStoreConfig =
                finAppConfig.finStoreConfigs.firstOrNull { it.apiServer == applet.apiUrl } ?: finStoreConfig
            this.frameworkVersion = applet.frameworkVersion
            this.md5 = applet.fileMd5
            this.packages = applet.packages
        }
    }

    /**
     * Returns the stored record as the applet store's getApplet gives it, with true as the second
     * argument; numberUsed is not checked here, unlike getUsedApplet.
     */
    fun getApplet(appId: String): FinApplet? {
        return getAppletStore().getApplet(appId, true)
    }

    /**
     * 小程序包存放路径
     */
    fun getAppletSourcePath(context: Context, appId: String): String? {
        // Resolves the applet's package directory from the stored record or, failing that, from
        // the registered process, so it still works for applets that run without a stored record.
        // Store name and framework version are taken field by field: record first, then process,
        // then "". The result is null only when neither source knows the appId.
        val finApplet = getAppletStore().findApplet(appId)
        val process = ProcessRegistry.findByAppId(appId)
        return if (finApplet != null || process != null) {
            val finStoreName = finApplet?.finStoreName ?: process?.finStoreName ?: ""
            val frameworkVersion = finApplet?.frameworkVersion ?: process?.frameworkVersion ?: ""
            // A trailing separator is appended so callers can add a file name directly.
            PathUtils.getMiniAppSourceDir(context, finStoreName, frameworkVersion, appId).absolutePath + File.separator
        } else {
            null
        }
    }

    /**
     * 小程序运行时存放临时文件路径
     */
    fun getAppletTempPath(context: Context, appId: String): String? {
        // Same lookup as the source path, but it yields the temp directory, also with a trailing
        // separator.
        val finApplet = getAppletStore().findApplet(appId)
        val process = ProcessRegistry.findByAppId(appId)
        return if (finApplet != null || process != null) {
            val finStoreName = finApplet?.finStoreName ?: process?.finStoreName ?: ""
            val frameworkVersion = finApplet?.frameworkVersion ?: process?.frameworkVersion ?: ""
            PathUtils.getMiniAppTempDir(context, finStoreName, frameworkVersion, appId).absolutePath + File.separator
        } else {
            null
        }
    }

    /**
     * 小程序运行时存放资源文件路径
     */
    fun getAppletUserDataPath(context: Context, appId: String): String? {
        // Same lookup again for the user-data directory; this result has no trailing separator,
        // unlike the two paths above.
        val finApplet = getAppletStore().findApplet(appId)
        val process = ProcessRegistry.findByAppId(appId)
        return if (finApplet != null || process != null) {
            val finStoreName = finApplet?.finStoreName ?: process?.finStoreName ?: ""
            val frameworkVersion = finApplet?.frameworkVersion ?: process?.frameworkVersion ?: ""
            PathUtils.getMiniAppUserDataDir(context, finStoreName, frameworkVersion, appId).absolutePath
        } else {
            null
        }
    }

    /**
     * 获得小程序安全路径
     * {custompath} 绝对路径
     * finfile://tmp_{fileName} 临时文件路径
     * finfile://store_{fileName} 保存文件路径
     */
    fun getFinFileAbsolutePath(context: Context, appId: String, finFilePath: String): String? {
        val finApplet = getAppletStore().findApplet(appId)
        val process = ProcessRegistry.findByAppId(appId)
        if (finApplet == null && process == null) {
            return null
        }
        val finStoreName = finApplet?.finStoreName ?: process?.finStoreName ?: ""
        val frameworkVersion = finApplet?.frameworkVersion ?: process?.frameworkVersion ?: ""
        if (!finFilePath.startsWith("finfile://")) {
            return finFilePath
        }
        val resName = finFilePath.substring(10)
        Log.d("FinAppManager", "getFinFileAbsolutePath resName=" + resName)
        if (!TextUtils.isEmpty(resName)) {
            val pathPrefix = if (resName.startsWith("tmp_")) {
                Log.d("FinAppManager", "getFinFileAbsolutePath PREFIX_TMP")
                PathUtils.getMiniAppTempDir(context, finStoreName, frameworkVersion, appId).absolutePath + File.separator
            } else if (resName.startsWith("store_")) {
                Log.d("FinAppManager", "getFinFileAbsolutePath PREFIX_STORE")
                PathUtils.getMiniAppStoreDir(context, finStoreName, frameworkVersion, appId).absolutePath + File.separator
            } else {
                null
            }

            // The containment check blocks relative segments: "tmp_/../../x" canonicalizes to a
            // path above the temp directory, so null is returned.
            if (!TextUtils.isEmpty(pathPrefix) && isInsideDir(pathPrefix ?: "", resName)) {
                return pathPrefix + resName
            }

            Log.d("FinAppManager", "getFinFileAbsolutePath return null")
        }
        return null
    }

    /**
     * Both paths are canonicalized, so ".." segments and links are resolved before comparing. The
     * target must lie strictly below the base: the base itself fails, and so does a sibling such
     * as /d/tmpx for base /d/tmp, because of the appended separator. An IOException counts as
     * outside.
     */
    private fun isInsideDir(dirPath: String, name: String): Boolean {
        return try {
            val baseDir = File(dirPath).canonicalFile
            val target = File(baseDir, name).canonicalFile
            target.path.startsWith(baseDir.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Returns the record only if it has been used at least once; an unknown appId or a zero count
     * gives null.
     */
    fun getUsedApplet(appId: String): FinApplet? {
        return getApplet(appId)?.let { applet ->
            if (applet.numberUsed > 0) applet else null
        }
    }

    /**
     * Builds the used list. It keeps used-store entries for the current userId with a positive
     * count, replaces each with its applet-store record, drops ids missing there, and sorts by
     * numberUsed, highest first. The sort uses the counts of the applet-store records. A null used
     * store gives an empty list.
     */
    fun getUsedApplets(): List<FinApplet> {
        return usedAppletStore.getAll()?.filter { it.userId == finAppConfig.userId }
            ?.filter { it.numberUsed > 0 }?.mapNotNull { getAppletStore().findApplet(it.id) }
            ?.sortedWith(finAppletComparator)
            ?: emptyList()
    }

    /**
     * Startup hook; for now it only triggers the update check on every store.
     */
    fun initialize() {
        intervalCheckForUpdates()
    }

    /**
     * Reads via findApplet; an unknown appId counts as unused.
     */
    fun isUsedApplet(appId: String): Boolean {
        return getAppletStore().findApplet(appId)?.let { it.numberUsed > 0 } ?: false
    }

    /**
     * The callback is removed before it is notified, so each registered callback gets at most one
     * result; success carries null.
     */
    fun onAppletInitComplete(appId: String) {
        appletCallbacks.remove(appId)?.onSuccess(null)
    }

    /**
     * Same removal rule as above, but the removed callback gets the failure code and message
     * instead.
     */
    fun onAppletLoadFail(appId: String, errCode: Int, errMsg: String) {
        appletCallbacks.remove(appId)?.onError(errCode, errMsg)
    }

    /**
     * Looks up the store for apiServer (10002 if it is missing), sends its config as JSON along
     * with the QR content, and handles the response asynchronously. A transport failure gives
     * 11000 with the throwable's message. HTTP 404 gives the API-not-supported text. Another
     * non-2xx status gives the error field parsed from the error body, or "". On success the
     * body's data is passed on, which may be null.
     */
    fun parseAppletInfoFromWXQrCode(
        qrCode: String,
        apiServer: String,
        callback: FinSimpleCallback<ParsedAppletInfo>
    ) {
        val finStore = finStores.getFinStore(apiServer)
        if (finStore == null) {
            val message = StringUtils.replaceAppletText(application
                .getString(R.string.fin_applet_applet_api_server_mismatched_message), finAppConfig.appletText)
            callback.onError(10002, message)
            return
        }

        val apiClient = ApiClientFactory.create()
        val configJson = gSon.toJson(finStore.finStoreConfig)
        apiClient.parseWXQrCode(configJson, qrCode).enqueue(object : Callback<ApiResponse<ParsedAppletInfo>> {
            override fun onFailure(call: Call<ApiResponse<ParsedAppletInfo>>, t: Throwable) {
                callback.onError(
                    11000,
                    t.localizedMessage
                )
            }

            override fun onResponse(
                call: Call<ApiResponse<ParsedAppletInfo>>,
                response: Response<ApiResponse<ParsedAppletInfo>>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()
                    callback.onSuccess(body?.data)
                } else {
                    val code = response.code()
                    val errorBody = response.errorBody()
                    // The error body is read once here and reused below, since the text is only
                    // needed for non-404 codes.
                    val errorStr = errorBody?.string()
                    if (code == 404) {
                        callback.onError(
                            code,
                            application.getString(R.string.fin_applet_the_server_does_not_support_the_API)
                        )
                    } else {
                        val responseError = errorStr.getResponseError()
                        callback.onError(code, responseError?.error ?: "")
                    }
                }
            }
        })
    }

    /**
     * Removes one applet's local traces and does nothing if there is no record for it. Order:
     * cookies for the appId, both preference files, the downloaded archive, the unpacked
     * directory, the database row, then the used-store entry.
     */
    fun removeUsedApplet(appId: String) {
        val finApplet = getApplet(appId) ?: return
        // 删除cookie
        com.syvonix.lib.applet.rest.cookiejar.persistence.CookieStores(application).clear(appId)
        // 删除存在 sp 的 applet 数据
        deleteAppletSharedPrefs(listOf(appId))

        // 删除下载的文件
        val finStoreName = finApplet.finStoreName ?: ""
        // The archive path depends only on store name and appId, while the unpacked directory
        // below also depends on the record's framework version, with "" when it is null.
        FileUtils.deleteFile(PathUtils.getAppArchive(application, finStoreName, appId).absolutePath)
        FileUtils.deleteFile(
            PathUtils.getMiniAppDir(
                application,
                finStoreName,
                finApplet.frameworkVersion ?: "",
                appId
            ).absolutePath
        )
        // 清除 applet 数据库数据
        getAppletStore().deleteApplet(appId)
        // 从 UsedAppletStore 中删除
        usedAppletStore.remove {
            // The lambda gives the used store the position of the first entry with this id, or -1
            // when there is none.
            val index = indexOfFirst { appId == it.id }
            return@remove index
        }
    }

    /**
     * Follows the same store lookup and error mapping as parseAppletInfoFromWXQrCode, with the
     * search text as the request input. On success the body is asserted non-null before its data
     * is passed on.
     */
    fun searchApplets(
        searchAppletRequest: SearchAppletRequest,
        callback: FinCallback<SearchAppletResponse>
    ) {
        val finStore = finStores.getFinStore(searchAppletRequest.apiServer)
        if (finStore == null) {
            val message = StringUtils.replaceAppletText(application
                .getString(R.string.fin_applet_applet_api_server_mismatched_message), finAppConfig.appletText)
            callback.onError(10002, message)
            return
        }

        val apiClient = ApiClientFactory.create()
        val configJson = gSon.toJson(finStore.finStoreConfig)
        apiClient.searchApplets(configJson, searchAppletRequest.text).enqueue(
            object : Callback<ApiResponse<SearchAppletResponse>> {
                override fun onFailure(
                    call: Call<ApiResponse<SearchAppletResponse>>,
                    t: Throwable
                ) {
                    callback.onError(
                        11000,
                        t.localizedMessage
                    )
                }

                override fun onResponse(
                    call: Call<ApiResponse<SearchAppletResponse>>,
                    response: Response<ApiResponse<SearchAppletResponse>>
                ) {
                    if (response.isSuccessful) {
                        callback.onSuccess(response.body()!!.data)
                    } else {
                        val code = response.code()
                        val errorBody = response.errorBody()
                        val errorStr = errorBody?.string()
                        if (code == 404) {
                            callback.onError(
                                code,
                                application.getString(R.string.fin_applet_the_server_does_not_support_the_API)
                            )
                        } else {
                            val responseError = errorStr.getResponseError()
                            callback.onError(code, responseError?.error ?: "")
                        }
                    }
                }
            })
    }

    /**
     * Dispatches on the request's concrete type; a type other than the four handled here is
     * ignored and no callback fires. For remote requests the appType comes from the sequence as in
     * startApp, and an empty apiServer selects the default store. Offline library and applet
     * paths, when both are non-empty, take the offline startApp path.
     */
    fun startApplet(context: Context, request: IFinAppletRequest, callback: FinCallback<String>? = null) {
        if (request is RemoteFinAppletRequest) {
            val appType = if (NumberUtils.isNullOrLessThan(request.sequence, 0)) "release" else "review"
            val finStore = if (request.apiServer.isNotEmpty()) {
                finStores.getFinStore(request.apiServer)
            } else {
                finStores.getDefaultFinStore()
            }
            if (finStore == null) {
                doOnAppletStartFail(
                    context, null, request.appId, NumberUtils.orDefault(request.sequence, -1).toInt(), appType,
                    request.apiServer, 10002, com.syvonix.lib.applet.R.string.fin_applet_applet_api_server_mismatched_message, request.isSingleTask, request.isSingleProcess, callback
                )
            } else {
                if (StringUtils.isNotEmpty(request.offlineLibraryPath) && StringUtils.isNotEmpty(
                        request.offlineAppletPath
                    )
                ) {
                    startApp(context, finStore, request.appId, request.startParams, request.offlineLibraryPath ?: throw NullPointerException(), request.offlineAppletPath
                        ?: throw NullPointerException(), request.isSingleTask, request.isSingleProcess, request.schemes, request.hideMiniProgramCloseButton, callback)
                } else {
                    startApp(
                        context,
                        finStore,
                        request.appId,
                        request.sequence,
                        appType,
                        request.startParams,
                        request.fromAppId,
                        null, request.isSingleTask, request.isSingleProcess, request.schemes, request.hideMiniProgramCloseButton, callback
                    )
                }
            }
        } else if (request is LocalFinAppletRequest) {
            // A supplied avatar bitmap replaces appAvatar with its string form, but only when the
            // conversion returns non-null.
            val avatarBitmap = request.avatarBitmap
            if (avatarBitmap != null) {
                ImageUtils.bitmapToString(avatarBitmap)?.let { request.appInfo.appAvatar = it }
            }

            this.startLocalApplet(
                context,
                request.appInfo,
                request.appRuntimeDomain,
                request.packages,
                request.frameworkPath,
                request.frameworkUseCache,
                request.applet?.appletPath,
                request.applet?.appletPassword,
                request.applet?.appletUseCache,
                request.appApiWhiteList, request.isSingleTask, request.isSingleProcess,
                callback
            )
        } else if (request is QrCodeFinAppletRequest) {
            startAppletByQrcode(context, request.qrCode, request.isSingleTask, request.isSingleProcess,
                request.schemes, request.hideMiniProgramCloseButton,
                callback)
        } else if (request is DecryptFinAppletRequest) {
            // The encrypted info is wrapped into a StartAppletDecryptRequest and passed, with the
            // manager and target flags, to the decrypt overload.
            startApplet(context, StartAppletDecryptRequest(request.info), request.isFromAppManager,
                request.fromAppId, request.targetAppId, request.isSingleTask, request.isSingleProcess,
                request.schemes, request.hideMiniProgramCloseButton, callback)
        }
    }

    /**
     * Starts an applet from a local package. It sets the API whitelists, checks the offline
     * license (10000), runs the start checks, fills appInfo with marker values and a local store
     * config, and deletes a stale unpacked directory. It then unzips the framework if needed,
     * unzips the applet if appletPath is given, and launches. Each unzip failure goes through
     * doOnAppletStartFail with the failure's own code and message resource.
     */
    fun startLocalApplet(
        context: Context,
        appInfo: FinAppInfo, appRuntimeDomain: AppRuntimeDomain?,
        packages: List<Package>?, frameworkPath: String, frameworkUseCache: Boolean,
        appletPath: String?, appletPassword: String?, appletUseCache: Boolean?,
        appApiWhiteList: List<String>?,
        isSingleTask: Boolean, isSingleProcess: Boolean,
        callback: FinCallback<*>?
    ) {
        val appId = appInfo.appId
        val sequence = appInfo.sequence
        // A null or empty type defaults to "release" in appInfo itself, and the local appType
        // below reads that value.
        if (appInfo.appType.isNullOrEmpty()) {
            appInfo.appType = "release"
        }
        val appType = appInfo.appType

        // Failure reporter for this start: it passes a null store config and an empty apiUrl, so
        // doOnAppletStartFail builds the minimal config.
        val callbackWithResId: (Int, Int) -> Unit = { errCode, descResId ->
            doOnAppletStartFail(
                context,
                null, appId, sequence, appType, "", errCode, descResId, isSingleTask, isSingleProcess,
                callback
            )
        }
        // Both whitelists are set before the license check, so they are set even when the start is
        // then refused.
        FinAppClient.extensionApiManager.setLocalAppletApiWhiteList(appId, appApiWhiteList)
        FinAppClient.extensionWebApiManager.setLocalAppletApiWhiteList(appId, appApiWhiteList)
        if (!FinAppClient.checkOfflineLicense()) {
            callbackWithResId(10000, com.syvonix.lib.applet.R.string.fin_applet_app_key_is_invalid)
            return
        }

        if (checkBeforeStartApp(context, appId, sequence, appType, null, isSingleTask, isSingleProcess, callback)
            && checkStartAppInterval(context, null, appId, callback)
        ) {
            appInfo.appPath = ""
            // Only an empty version is defaulted, so the caller's version drives the
            // stale-directory check below.
            if (appInfo.appVersion.isNullOrEmpty()) {
                appInfo.appVersion = "0.0.0"
            }
            appInfo.frameworkVersion = "0.0.0"
            appInfo.md5 = "localApplets"
            appInfo.packages = packages
            if (appRuntimeDomain != null) {
                // The runtime domain is stored as a JSON string nested under "finStoreApp" in
                // appInfo.info.
                appInfo.info = mapOf("finStoreApp" to mapOf("appRuntimeDomain" to gSon.toJson(appRuntimeDomain)))
            }

            val sdkKey = finAppConfig.sdkKey
            val sdkSecret = finAppConfig.sdkSecret
            val apiPrefix = finAppConfig.apiPrefix
            val sdkFingerprint = finAppConfig.sdkFingerprint
            // The store config and the frameworkVersion of "0.0.0" must be set before the path
            // lookups below, because the unzipped info and the directory are resolved from them.
            appInfo.finStoreConfig =
                FinStoreConfig(sdkKey, sdkSecret, "localApplets", "localApplets", apiPrefix, sdkFingerprint, "MD5")

            Log.d("FinAppManager", "startLocalApplet:$appId")

            // 启动小程序进程并登记回调
            val startTask: () -> Unit = {
                AppletIpc.launchApplet(context, appInfo, isSingleTask = isSingleTask, isSingleProcess = isSingleProcess)
                appletCallbacks[appId] = callback
            }
            // 解压本地小程序包后再启动
            val unzipAppletTask: () -> Unit = {
                FrameworkDownloader.unzipApplet(
                    context, appInfo, appId, appletPath ?: "", appletPassword, appletUseCache,
                    object : FrameworkDownloader.UnzipCallback {
                        override fun onSuccess() {
                            startTask()
                        }

                        override fun onFailure(errCode: Int, @StringRes errMsgId: Int) {
                            callbackWithResId(errCode, errMsgId)
                        }
                    })
            }

            // 在解压文件之前检查小程序本地文件是否更新，如果有更新删除所有文件
            val process = ProcessRegistry.findByAppId(appInfo.appId)
            // The stale-directory check runs only when no process is registered for this appId, so
            // a registered applet's files are left in place.
            if (process == null) {
                val finAppUnzippedInfo = PathUtils.getUnzippedInfo(
                    context,
                    appInfo.finStoreConfig.storeName,
                    appInfo.frameworkVersion,
                    appInfo.appId
                )
                finAppUnzippedInfo?.let {
                    val appletDir = PathUtils.getMiniAppDir(
                        context,
                        appInfo.finStoreConfig.storeName,
                        appInfo.frameworkVersion,
                        appInfo.appId
                    )
                    // Deletes the unpacked directory when its recorded version differs from the
                    // requested one. Example: unzipped "1.0.0" with requested "1.1.0" deletes it,
                    // while equal versions keep it.
                    if (appletDir.exists() && !TextUtils.equals(appInfo.appVersion, finAppUnzippedInfo.appVersion)) {
                        FileUtils.deleteFile(appletDir.path)
                    }
                }
            }

            // 判断是否下载框架配置文件
            if (FrameworkDownloader.isFrameworkReady(context) && frameworkUseCache) {
                // With a ready framework and cache use allowed, the framework is not unzipped
                // again; a null appletPath launches straight away without unzipping the applet.
                if (appletPath == null) {
                    startTask()
                } else {
                    unzipAppletTask()
                }
            } else {
                Log.d("FinAppManager", "unzip framework")
                // Otherwise the framework is unzipped from frameworkPath first, and the same
                // applet-or-launch choice runs in its success callback.
                FrameworkDownloader.unzipFramework(
                    context,
                    frameworkPath,
                    object : FrameworkDownloader.UnzipCallback {
                        override fun onSuccess() {
                            if (appletPath == null) {
                                startTask()
                            } else {
                                unzipAppletTask()
                            }
                        }

                        override fun onFailure(errCode: Int, @StringRes errMsgId: Int) {
                            callbackWithResId(errCode, errMsgId)
                        }
                    })
            }
        }
    }

    /**
     * Starts a trial applet that is already described by a FinAppInfo. There is no callback and no
     * interval check. A missing store for the info's apiServer is reported as 10002 with type
     * "trial"; otherwise the SDK and license checks run against that store's config.
     */
    fun startTrialAppDirectly(
        context: Context,
        finAppInfo: FinAppInfo,
        isSingleTask: Boolean, isSingleProcess: Boolean
    ) {
        val apiServer = finAppInfo.finStoreConfig.apiServer
        val finStore = finStores.getFinStore(apiServer)
        if (finStore == null) {
            doOnAppletStartFail(
                context, null, finAppInfo.appId ?: "", NumberUtils.orDefault(finAppInfo.sequence, -1).toInt(), "trial", apiServer
                ?: "", 10002, R.string.fin_applet_applet_api_server_mismatched_message, isSingleTask, isSingleProcess, null
            )
        } else if (checkBeforeStartApp(context, finAppInfo.appId, finAppInfo.sequence, "trial", finStore, isSingleTask, isSingleProcess, null)) {
            finStore.startTrialApplet(context, finAppInfo, isSingleTask, isSingleProcess)
        }
    }

    /**
     * Copies the callback from the codeId key to the applet id so that the later init or failure
     * report, which uses the applet id, reaches it. The codeId entry stays, and a missing source
     * stores null.
     */
    fun updateAppletId(codeId: String, appletId: String) {
        appletCallbacks[appletId] = appletCallbacks[codeId]
    }

    /**
     * Starts from encrypted start info. The decryptor returns a pair: a non-null first element is
     * an error resource reported as 10001, otherwise the second element is the decrypted info. The
     * type must be one of six values. review and release are keyed by appId; trial, remoteDebug,
     * development and temporary are keyed by codeId, both for the interval window and for the
     * stored callback.
     */
    fun startApplet(
        context: Context, startAppletDecryptRequest: StartAppletDecryptRequest,
        isFromManager: Boolean = false, fromAppId: String? = null, targetAppId: String? = null,
        isSingleTask: Boolean = false, isSingleProcess: Boolean = false,
        schemes: Array<String>? = null, hideMiniProgramCloseButton: Boolean = false,
        callback: FinCallback<*>? = null
    ) {
        FinAppTrace.d("FinAppManager", "startApplet startAppletDecryptRequest : $startAppletDecryptRequest")
        // The checks run before decryption with no appId, sequence or store, so the global config
        // sets the SDK limit here.
        if (!checkBeforeStartApp(context, "", null, null, null, isSingleTask, isSingleProcess, callback)) {
            return
        }
        val decryptApplet = finAppletInfoDecryptor.decrypt(startAppletDecryptRequest)
        //解析失败
        decryptApplet.first?.let {
            doOnAppletStartFail(
                context, null, "", -1, "", "", 10001, it, isSingleTask, isSingleProcess, callback
            )
            return
        }
        val info = startAppletDecryptRequest.info
        // Once no error is returned, the decrypted info is required; a null here throws.
        val startAppletDecryptInfo = decryptApplet.second ?: throw NullPointerException()
        val appTypeStr = startAppletDecryptInfo.type
        // 如果type为空或null直接报错
        if (appTypeStr.isNullOrBlank()) {
            doOnAppletStartFail(
                context,
                null,
                "",
                -1, "",
                "",
                10001,
                com.syvonix.lib.applet.R.string.fin_applet_app_type_is_missing, isSingleTask, isSingleProcess, callback
            )
            return
        }

        // 检查applet_type字段是否合法
        if (appTypeStr != "trial" &&
            appTypeStr != "temporary" &&
            appTypeStr != "remoteDebug" &&
            appTypeStr != "review" &&
            appTypeStr != "release" &&
            appTypeStr != "development"
        ) {
            doOnAppletStartFail(
                context, null, "", -1, "", "", 10001, R.string.fin_applet_app_type_is_invalid, isSingleTask, isSingleProcess, callback
            )
            return
        }

        val apiServer = startAppletDecryptInfo.apiServer ?: ""
        val finStore = finStores.getFinStore(apiServer)
        startAppletDecryptInfo.let {
            // Only for manager starts: the flag is set, and targetAppId fills appId only when the
            // decrypted appId is null or empty.
            if (isFromManager) {
                it.isFromManager = isFromManager
                if (!targetAppId.isNullOrEmpty() && it.appId.isNullOrEmpty()) {
                    it.appId = targetAppId ?: ""
                }
            }
        }
        val appId = startAppletDecryptInfo.appId ?: ""
        // The when has no else branch; types outside the handled ones were already rejected above.
        @Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
        when (appTypeStr) {
            // 体验版逻辑
            "trial" -> {
                val codeId = startAppletDecryptInfo.codeId ?: ""
                // Trial failures go to the type-info screen through doOnTrailAppletStartFail
                // instead of launching the applet process.
                if (checkStartAppInterval(context, codeId, null, callback)) {
                    when {
                        codeId.isBlank() -> {
                            doOnTrailAppletStartFail(
                                context,
                                10001,
                                com.syvonix.lib.applet.R.string.fin_applet_loading_failed_tip_without_message,
                                com.syvonix.lib.applet.R.string.fin_applet_code_id_is_invalid, isSingleTask, isSingleProcess, callback
                            )
                        }
                        finStore == null -> {
                            doOnTrailAppletStartFail(
                                context,
                                10002, com.syvonix.lib.applet.R.string.fin_applet_applet_api_server_mismatched_title,
                                com.syvonix.lib.applet.R.string.fin_applet_applet_api_server_mismatched_message, isSingleTask, isSingleProcess, callback
                            )
                        }
                        else -> {
                            // The raw encrypted info is attached before the store starts the
                            // applet.
                            startAppletDecryptInfo.mopQrCodeSign = info
                            finStore.startAppletByDecryptInfo(
                                context,
                                startAppletDecryptInfo, fromAppId, isSingleTask, isSingleProcess, schemes, hideMiniProgramCloseButton
                            )

                            // Kept under codeId, since the appId may not be known yet;
                            // updateAppletId can copy it to the real id later.
                            appletCallbacks[codeId] = callback
                        }
                    }
                }
            }
            "review", "release" -> {
                // The interval window and the callback key both use appId; a blank appId passes
                // the window check and is then reported as 10001.
                if (checkStartAppInterval(context, null, appId, callback)) {
                    when {
                        appId.isBlank() -> {
                            doOnAppletStartFail(
                                context,
                                finStore?.finStoreConfig, appId,
                                -1, appTypeStr, apiServer,
                                10001, com.syvonix.lib.applet.R.string.fin_applet_app_id_is_invalid, isSingleTask, isSingleProcess, callback
                            )
                        }
                        finStore == null -> {
                            doOnAppletStartFail(
                                context,
                                null, appId,
                                -1, appTypeStr, apiServer,
                                10002, com.syvonix.lib.applet.R.string.fin_applet_applet_api_server_mismatched_message, isSingleTask, isSingleProcess, callback
                            )
                        }
                        else -> {
                            startAppletDecryptInfo.mopQrCodeSign = info
                            finStore.startAppletByDecryptInfo(
                                context,
                                startAppletDecryptInfo, fromAppId, isSingleTask, isSingleProcess, schemes, hideMiniProgramCloseButton
                            )

                            // Registered under appId, which is the key used by
                            // onAppletInitComplete and onAppletLoadFail.
                            appletCallbacks[appId] = callback
                        }
                    }
                }
            }
            "remoteDebug", "development", "temporary" -> {
                val codeId = startAppletDecryptInfo.codeId ?: ""
                // These development-style types are keyed by codeId, like trial, but their
                // failures go through doOnAppletStartFail with the decrypted appId and type.
                if (checkStartAppInterval(context, codeId, null, callback)) {
                    when {
                        codeId.isBlank() -> {
                            doOnAppletStartFail(
                                context,
                                finStore?.finStoreConfig, appId,
                                -1, appTypeStr, apiServer,
                                10001, com.syvonix.lib.applet.R.string.fin_applet_code_id_is_invalid, isSingleTask, isSingleProcess, callback
                            )
                        }
                        finStore == null -> {
                            doOnAppletStartFail(
                                context,
                                null, appId, -1, appTypeStr, apiServer,
                                10002, com.syvonix.lib.applet.R.string.fin_applet_applet_api_server_mismatched_message, isSingleTask, isSingleProcess, callback
                            )
                        }
                        else -> {
                            startAppletDecryptInfo.mopQrCodeSign = info
                            finStore.startAppletByDecryptInfo(
                                context,
                                startAppletDecryptInfo, fromAppId, isSingleTask, isSingleProcess, schemes, hideMiniProgramCloseButton
                            )

                            // Kept under codeId, in the same way as the trial branch.
                            appletCallbacks[codeId] = callback
                        }
                    }
                }
            }

        }
    }
}
