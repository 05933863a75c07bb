/*
 * Turns a framework description into a downloaded and unpacked framework, or into an ApiError that
 * says why it could not. The action checks the version and the link, then asks the loader whether
 * a download is needed. It resolves the link, downloads the archive and then unzips it. Progress
 * is reported as named events through the loader's callback, each tagged with isPreload.
 */
package com.syvonix.lib.applet.framework

import android.webkit.URLUtil

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.loader.Result2
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.utils.PathUtils

internal class FrameworkDownloadAction(
    private val loader: FrameworkLoader,
    private val isPreload: Boolean,
    private val appId: String,
    private val storeName: String,
    private val timeout: Int,
    private val envName: String,
    private val isDebug: Boolean,
    private val token: String
) : Function1<FrameworkInfo?, Result2<FrameworkInfo, ApiError>> {

    /**
     * Every failure comes back as a Result2 with null data and an ApiError whose code is empty.
     * Success returns the same sourceInfo that was passed in.
     */
    override fun invoke(sourceInfo: FrameworkInfo?): Result2<FrameworkInfo, ApiError> {
        val version = sourceInfo?.version
        if (sourceInfo == null || version.isNullOrBlank()) {
            val message = loader.application.getString(R.string.fin_applet_framework_version_invalid)
            return Result2(null, ApiError("", message))
        }

        val downUrl = sourceInfo.downUrl
        if (downUrl.isBlank()) {
            val message = loader.application.getString(R.string.fin_applet_framework_link_invalid)
            return Result2(null, ApiError("", message))
        }

        // When the loader reports that this version and MD5 need no download, the input counts as
        // success and no events are fired.
        if (!loader.shouldDownloadFramework(version, sourceInfo.downMd5)) {
            return Result2(sourceInfo, null)
        }

        // A relative link is appended as is to the loader's apiServer with no separator added, so
        // one of the two must supply the slash.
        val downloadUrl = if (URLUtil.isNetworkUrl(downUrl)) {
            downUrl
        } else {
            loader.frameworkInfo.apiServer + downUrl
        }

        // The archive folder is keyed by the loader's own frameworkInfo storeName, while the
        // storeName property is only passed on to downloadFramework.
        val frameworkArchivesPath = PathUtils.getFrameworkArchivesPath(loader.application, loader.frameworkInfo.storeName)
        loader.callback?.onEvent("download_framework_start", isPreload)

        val downMd5 = sourceInfo.downMd5
        val downSequence = sourceInfo.sequence

        val result = loader.downloadFramework(
            downloadUrl,
            downMd5,
            version,
            downSequence,
            frameworkArchivesPath,
            appId,
            storeName,
            timeout,
            envName,
            isDebug,
            token
        )
        if (result.isFailure) {
            return Result2(null, result.error)
        }

        // packageSize is the length of the downloaded data, or null if the result holds none.
        loader.callback?.onEvent("download_framework_done", isPreload, mapOf("packageSize" to result.data?.length()))
        loader.callback?.onEvent("unzip_framework_start", isPreload)

        // An unzip failure gives a localized message; the unzip_framework_done event repeats the
        // download's packageSize.
        val isUnZipSucceeded = loader.unzipFramework(sourceInfo)
        if (isUnZipSucceeded) {
            loader.callback?.onEvent("unzip_framework_done", isPreload, mapOf("packageSize" to result.data?.length()))
            return Result2(sourceInfo, null)
        } else {
            val message = loader.application.getString(R.string.fin_applet_framework_unzip_failed)
            return Result2(null, ApiError("", message))
        }
    }
}
