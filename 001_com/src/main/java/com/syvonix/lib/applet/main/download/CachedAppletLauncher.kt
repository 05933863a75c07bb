/*
 * Starts an applet from the app info the controller already holds, without asking the server for
 * applet details. After a network check it copies currentAppInfo into a FinApplet and asks
 * frameworkManager for a framework. When no packages are listed it then downloads the applet
 * package and shows it; otherwise it starts the applet directly. Network failures end in an alert,
 * and framework or download failures end in a dialog.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.event.AppletEventCallback
import com.syvonix.lib.applet.utils.NetworkUtils
import com.syvonix.lib.applet.util.StringUtils
import java.io.File

internal class CachedAppletLauncher(
    activity: FinAppHomeActivity,
    appInfo: FinAppInfo,
    finAppletEventCallback: AppletEventCallback
) : AppletLoadController(activity, appInfo, finAppletEventCallback) {

    /**
     * Runs the parent's start first, then begins the launch chain in getApp.
     */
    override fun start() {
        super.start()
        getApp()
    }

    private fun getApp() {
        // With no connection nothing is requested: the user gets an alert whose body has the
        // configured applet wording substituted by StringUtils.replaceAppletText, and the method
        // returns.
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

        // Builds the FinApplet record field by field from currentAppInfo, because the framework
        // and download calls below take a FinApplet rather than the app info.
        val applet = FinApplet()
        applet.id = currentAppInfo.appId
        applet.codeId = currentAppInfo.codeId
        applet.name = currentAppInfo.appTitle
        applet.appletType = currentAppInfo.appType
        applet.developer = currentAppInfo.userId
        applet.developerStatus = currentAppInfo.developerStatus
        applet.icon = currentAppInfo.appAvatar
        applet.description = currentAppInfo.appDescription
        applet.thumbnail = currentAppInfo.appThumbnail
        applet.version = currentAppInfo.appVersion
        applet.versionDescription = currentAppInfo.appVersionDescription
        applet.sequence = currentAppInfo.sequence
        applet.inGrayRelease = currentAppInfo.isGrayVersion
        applet.groupId = currentAppInfo.groupId
        applet.groupName = currentAppInfo.groupName
        applet.info = currentAppInfo.info
        applet.frameworkVersion = currentAppInfo.frameworkVersion
        applet.url = currentAppInfo.url
        applet.createdBy = currentAppInfo.createdBy
        applet.createdTime = currentAppInfo.createdTime
        applet.fileMd5 = currentAppInfo.md5
        applet.packages = currentAppInfo.packages
        applet.wechatLoginInfo = currentAppInfo.wechatLoginInfo
        applet.appTag = currentAppInfo.appTag
        applet.privacySettingType = currentAppInfo.privacySettingType

        var appletId = applet.id

        // The framework's version is written into both the app info and the applet so later steps
        // see one value. A framework error shows a dialog that uses the error text as both title
        // and message.
        frameworkManager.getFramework(applet, true, {
            currentAppInfo.frameworkVersion = it.version
            applet.frameworkVersion = it.version

            // 下载小程序文件包
            if (currentAppInfo.packages.isNullOrEmpty()) {
                // Download events bracket the fetch, and the done event reports the file length in
                // bytes as packageSize.
                eventCallback.onEvent("download_applet_start", true)
                appletContainer.downloadAppletAsync(applet, object : FinCallback<File> {

                    override fun onSuccess(file: File) {
                        eventCallback.onEvent(
                            "download_applet_done", true,
                            mapOf("packageSize" to file.length())
                        )
                        // The downloaded file's absolute path is stored in both the applet and the
                        // app info before reload, show and load run, so each of them gets the
                        // local package path.
                        applet.path = file.absolutePath
                        currentAppInfo.appPath = applet.path
                        reloadApplet(currentAppInfo)
                        showApplet(currentAppInfo)
                        loadApplet(applet)
                    }

                    override fun onProgress(progress: Int, error: String) {
                    }

                    override fun onError(statusCode: Int, error: String) {
                        showDialog(error, error)
                    }

                })
            } else {
                // When packages are listed nothing is downloaded: the applet is reloaded, started
                // through startApplet instead of showApplet, and loaded.
                reloadApplet(currentAppInfo)
                startApplet(currentAppInfo)
                loadApplet(applet)
            }
        }, { error ->
            showDialog(error, error)
        })
    }

}
