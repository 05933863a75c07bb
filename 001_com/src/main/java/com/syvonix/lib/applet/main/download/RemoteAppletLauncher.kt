/*
 * Launches an applet whose details are fetched from the server through finAppInfoManager. After a
 * network check it resolves a request id from appId or codeId, requests the applet info and copies
 * the result into appInfo. It then asks frameworkManager for a framework. When no packages are
 * listed it downloads the package, saves the record and shows it; otherwise it saves, starts and
 * loads the applet directly. Domain certificates for the result's group are fetched or cleared
 * according to isNeedCrt, and failures at each stage surface as an alert or dialog.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.event.AppletEventCallback
import com.syvonix.lib.applet.utils.NetworkUtils
import com.syvonix.lib.applet.util.StringUtils
import java.io.File

internal class RemoteAppletLauncher(
    activity: FinAppHomeActivity,
    appInfo: FinAppInfo,
    finAppletEventCallback: AppletEventCallback
) : AppletLoadController(activity, appInfo, finAppletEventCallback) {

    /**
     * Runs the parent's start first, then begins the fetch-and-launch chain in getApp.
     */
    override fun start() {
        super.start()
        getApp()
    }

    private fun getApp() {
        // Without a connection no request is made: an alert with the applet wording substituted is
        // shown and the method returns.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            showAlert(
                activity.getString(R.string.fin_applet_network_is_not_connected),
                StringUtils.replaceAppletText(
                    activity.getString(R.string.fin_applet_check_network_then_start_applet),
                    finAppConfig.appletText
                )
            )
            return
        }
        // Null ids become empty strings, so the fallbacks below and the later blank check on appId
        // work on non-null values.
        val appId = appInfo.appId ?: ""
        val codeId = appInfo.codeId ?: ""

        // The request id falls back from appId to codeId. For example, with appId missing and
        // codeId "c1", requestAppId is "c1" and is stored in appInfo.appId until the server
        // answers.
        var requestAppId = StringUtils.orDefault(appId, codeId)
        appInfo.appId = requestAppId

        val type = appInfo.appType ?: ""
        val storeConfig = appInfo.finStoreConfig
        // A missing type or crypt info is likewise sent as an empty string.
        val crtPath = appInfo.cryptInfo ?: ""

        eventCallback.onEvent("get_applet_info_start", true)
        // The request is keyed by codeId, or by the resolved id when no codeId was given, so a
        // launch by appId or by codeId alone still finds the applet.
        finAppInfoManager.requestAppletInfo(StringUtils.orDefault(codeId, requestAppId), type, crtPath, null, { result ->
            eventCallback.onEvent("get_applet_info_done", true)
            // A blank id in the result is replaced by the requested id before it is copied into
            // appInfo.
            if (result.id.isNullOrBlank()) {
                result.id = requestAppId
            }
            requestAppId = result.id
            appInfo.appId = requestAppId
            // codeId keeps the caller's value when the result carries none.
            appInfo.codeId = StringUtils.orDefault(result.codeId, codeId)
            appInfo.userId = result.developer
            appInfo.developerStatus = result.developerStatus
            appInfo.appAvatar = result.icon
            appInfo.appDescription = result.description
            appInfo.appTitle = result.name
            appInfo.appThumbnail = result.thumbnail
            appInfo.appVersion = result.version
            appInfo.appVersionDescription = result.versionDescription
            appInfo.sequence = result.sequence
            appInfo.isGrayVersion = result.inGrayRelease
            appInfo.groupId = result.groupId
            appInfo.groupName = result.groupName
            appInfo.info = result.info
            appInfo.frameworkVersion = result.frameworkVersion
            appInfo.createdBy = result.createdBy
            appInfo.createdTime = result.createdTime
            appInfo.md5 = result.fileMd5
            appInfo.packages = result.packages
            appInfo.wechatLoginInfo = result.wechatLoginInfo
            appInfo.appTag = result.appTag
            appInfo.privacySettingType = result.privacySettingType

            //未传入appId时，记录codeId与appId的对应关系
            if (appId.isBlank()) {
                // This runs only for launches without an appId: the caller's codeId is recorded
                // against the id the server resolved.
                updateAppletId(codeId, requestAppId)
            }

            // Reload runs here with the fetched details, before the framework is requested, and
            // runs again after a download has set appPath.
            reloadApplet(appInfo)

            // The framework's version overrides the one the server returned, in both appInfo and
            // the result.
            frameworkManager.getFramework(result, true, { frameworkInfo ->
                appInfo.frameworkVersion = frameworkInfo.version
                result.frameworkVersion = frameworkInfo.version

                // 下载小程序文件包
                if (appInfo.packages.isNullOrEmpty()) {
                    // Download events bracket the fetch, and the done event reports the file
                    // length in bytes as packageSize.
                    eventCallback.onEvent("download_applet_start", true)
                    appletContainer.downloadAppletAsync(result, object : FinCallback<File> {

                        override fun onSuccess(file: File) {
                            eventCallback.onEvent(
                                "download_applet_done", true,
                                mapOf("packageSize" to file.length())
                            )
                            // The path is set on the result before saveApplet so the stored record
                            // points at the downloaded file. It is then copied into appInfo before
                            // reload, show and load.
                            result.path = file.absolutePath
                            saveApplet(result)
                            appInfo.appPath = result.path
                            reloadApplet(appInfo)
                            showApplet(appInfo)
                            loadApplet(result)
                        }

                        override fun onProgress(progress: Int, error: String) {
                        }

                        override fun onError(statusCode: Int, error: String) {
                            showDialog(error, error)
                        }

                    })
                } else {
                    // With packages listed nothing is downloaded: the record is saved and the
                    // applet is started through startApplet rather than showApplet.
                    saveApplet(result)
                    startApplet(appInfo)
                    loadApplet(result)
                }
            }, { error ->
                showAlert(error, error)
            })

            // This sits outside the framework callbacks, so certificate handling for the group
            // runs whether the framework request succeeds or fails.
            if (result.isNeedCrt) {
                fetchDomainCrts(result.groupId)
            } else {
                clearDomainCrts(result.groupId)
            }

        }, {
            // A failed applet info request shows an alert with the error's own title and message,
            // resolved against this activity.
            showAlert(it.getErrorTitle(activity), it.getErrorMsg(activity))
        })
    }


}
