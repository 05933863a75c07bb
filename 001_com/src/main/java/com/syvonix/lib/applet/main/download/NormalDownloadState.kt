/*
 * Drives the online launch of an applet by chaining three ParallelGetter tasks, for the applet's
 * info, its framework info and its package, followed by a completion callback. Nothing is
 * requested unless the device reports a network connection. Each task's run hook performs the
 * blocking request. Its onSuccess and onFailure hooks either update the shared appInfo or show an
 * alert or dialog. The completion callback records the framework version and package path on both
 * appInfo and the applet, saves the applet, and then either starts it or reloads and shows it,
 * before finally loading it.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.event.AppletEventCallback
import com.syvonix.lib.applet.main.loader.ParallelGetter
import com.syvonix.lib.applet.main.loader.Result2
import com.syvonix.lib.applet.utils.NetworkUtils
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.util.StringUtils
import java.io.File

internal class NormalDownloadState(activity: FinAppHomeActivity, appInfo: FinAppInfo, finAppletEventCallback: AppletEventCallback) : AppletLoadController(activity, appInfo, finAppletEventCallback) {

    companion object {
        private const val TAG = "NormalDownloadState"
    }

    /**
     * When there is no connection, it shows an alert whose message has the applet's display text
     * substituted in, and it returns before building any task. Otherwise it registers the full
     * callback chain.
     */
    private fun getApp() {
        if (!NetworkUtils.isConnected(activity)) { // 网络不可用
            showAlert(activity.getString(R.string.fin_applet_network_is_not_connected), StringUtils.replaceAppletText(activity.getString(R.string.fin_applet_check_network_then_start_applet), appletPage.appletText))
            return
        }

        // These values are read into locals before the tasks start. The info request therefore
        // uses what appInfo held at this moment, even though the info callback later overwrites
        // appId and sequence on appInfo.
        val appId = appInfo.appId.orEmpty()
        val appType = appInfo.appType.orEmpty()
        val sequence = appInfo.sequence
        val finStoreConfigs = appInfo.finStoreConfig
        val grayAppletVersionConfigs = appInfo.grayAppletVersionConfigs

        ParallelGetter()
            .getAppletInfo(object : ParallelGetter.TaskCallback<Unit, FinApplet, ApiError> {
                override fun run(params: Unit): Result2<FinApplet, ApiError> {
                    // The start event is reported before the request, so it is sent even when the
                    // request fails.
                    eventCallback.reportEvent("get_applet_info_start", true)
                    return finAppInfoManager.requestAppletInfo(appId, appType, sequence, null, grayAppletVersionConfigs)
                }

                // Copies the server's applet record into appInfo field by field, passing the
                // requested id to StringUtils.orDefault as the fallback for result.id. It then
                // reloads using the updated info.
                override fun onSuccess(result: FinApplet) {
                    FinAppTrace.d(TAG, "setPreGetAppletInfoTask onSuccess ")
                    eventCallback.reportEvent("get_applet_info_done", true)
                    appInfo.let { app ->
                        app.appId = StringUtils.orDefault(result.id, appId)
                        app.codeId = result.codeId
                        app.userId = result.developer
                        app.developerStatus = result.developerStatus
                        app.appAvatar = result.icon
                        app.appDescription = result.description
                        app.appTitle = result.name
                        app.appThumbnail = result.thumbnail
                        app.appVersion = result.version
                        app.appVersionDescription = result.versionDescription
                        app.sequence = result.sequence
                        app.grayVersion = result.inGrayRelease
                        app.groupId = result.groupId
                        app.groupName = result.groupName
                        app.info = result.info
                        app.frameworkVersion = result.frameworkVersion
                        app.createdBy = result.createdBy
                        app.createdTime = result.createdTime
                        app.md5 = result.fileMd5
                        app.packages = result.packages
                        app.wechatLoginInfo = result.wechatLoginInfo
                        app.appTag = result.appTag
                        app.privacySettingType = result.privacySettingType
                        reloadApplet(app)
                    }

                    val groupId = result.groupId
                    // Domain certificates for the result's group are fetched when isNeedCrt is
                    // true and cleared otherwise.
                    if (result.isNeedCrt()) {
                        fetchDomainCrts(groupId)
                    } else {
                        clearDomainCrts(groupId)
                    }
                }

                override fun onFailure(error: ApiError) {
                    showAlert(error.getErrorTitle(activity), error.getErrorMsg(activity))
                }
            })
            .getFrameworkInfo(object : ParallelGetter.TaskCallback<FinApplet, FrameworkInfo, ApiError> {
                // Receives a FinApplet and passes it, with true as the second argument, to
                // requestFrameworkInfo.
                override fun run(params: FinApplet): Result2<FrameworkInfo, ApiError> {
                    return frameworkManagerSync.requestFrameworkInfo(params, true)
                }

                // Only the version is stored here. The completion callback writes the same version
                // again onto both appInfo and the applet.
                override fun onSuccess(result: FrameworkInfo) {
                    appInfo.let { app ->
                        app.frameworkVersion = result.version
                    }
                }

                override fun onFailure(error: ApiError) {
                    showAlert(error.getErrorTitle(activity), error.getErrorMsg(activity))
                }
            })
            .downloadApplet(object : ParallelGetter.DownloadAppletTask {
                override fun run(params: FinApplet): Result2<File, ApiError> {
                    eventCallback.reportEvent("download_applet_start", true)
                    return appletContainer.downloadAppletSync(params)
                }

                override fun onSuccess(result: ParallelGetter.DownloadResult) {
                    // packageSize is null when the download result carries no file.
                    eventCallback.reportEvent("download_applet_done", true, mapOf("packageSize" to result.file?.length()))
                }

                override fun onFailure(error: ApiError) {
                    FinAppTrace.d(TAG, "ParallelGetter.DownloadAppletTask onFailure $error")
                }

                // The dialog appears only when frameworkUpdated is false. If e is null, orEmpty
                // gives the dialog an empty title and message.
                override fun onFinished(applet: FinApplet, frameworkUpdated: Boolean, e: ApiError?) {
                    if (!frameworkUpdated) {
                        showDialog(e?.getErrorTitle(activity).orEmpty(), e?.getErrorMsg(activity).orEmpty())
                    }
                }
            })
            .onComplete(object : ParallelGetter.CompletionCallback {
                // Runs once the applet, its framework info and the download result are all
                // available. The framework version is written to both appInfo and the applet
                // before the applet is saved.
                override fun onSuccess(applet: FinApplet, frameworkInfo: FrameworkInfo, stats: ParallelGetter.DownloadResult) {
                    appInfo.frameworkVersion = frameworkInfo.version
                    applet.frameworkVersion = frameworkInfo.version
                    // The path fields change only when a file came back. Otherwise the applet and
                    // appInfo keep whatever paths they already held.
                    stats.file?.let { file ->
                        applet.path = file.absolutePath
                        appInfo.appPath = applet.path
                    }
                    saveApplet(applet)
                    // A cached package is started directly, while a fresh download first reloads
                    // with the updated appInfo and is then shown. loadApplet runs after either
                    // branch.
                    if (stats.isCached) {
                        startApplet(appInfo)
                    } else {
                        reloadApplet(appInfo)
                        showApplet(appInfo)
                    }
                    loadApplet(applet)
                }

                // Framework failures are reported through showAlert, whereas applet failures below
                // go through showDialog.
                override fun onFrameworkFailure(apiError: ApiError) {
                    FinAppTrace.d(TAG, "onGetFrameworkException $apiError")
                    showAlert(apiError.getErrorTitle(activity), apiError.getErrorMsg(activity))
                }

                override fun onAppletFailure(apiError: ApiError) {
                    FinAppTrace.d(TAG, "onGetAppletException $apiError")
                    showDialog(apiError.getErrorTitle(activity), apiError.getErrorMsg(activity))
                }
            })
    }

    override fun onEnter() {
        // The base entry logic runs first, so it completes before any network check or request is
        // made.
        super.onEnter()
        getApp()
    }
}
