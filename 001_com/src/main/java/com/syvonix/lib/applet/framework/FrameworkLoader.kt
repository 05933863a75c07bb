package com.syvonix.lib.applet.framework

import android.app.Application
import com.syvonix.lib.applet.main.event.AppletEventCallback
import com.syvonix.lib.applet.main.loader.Result2
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import java.io.File

/** What [FrameworkDownloadAction] needs to bring a base library version onto the device (blocking calls). */
internal interface FrameworkLoader {
    val application: Application

    /** The store the library comes from (its `apiServer` and `storeName`). */
    val frameworkInfo: FrameworkInfo

    /** Gets the load milestones, if anyone listens. */
    val callback: AppletEventCallback?

    /** False when the archive of [version] with MD5 [downMd5] is on the device already. */
    fun shouldDownloadFramework(version: String, downMd5: String?): Boolean

    /** Downloads the library archive from [url] into [archivesPath] and checks its MD5. */
    fun downloadFramework(
        url: String, downMd5: String?, version: String, sequence: Int, archivesPath: String, appId: String,
        storeName: String, timeout: Int, envName: String, isDebug: Boolean, token: String
    ): Result2<File, ApiError>

    /** Unpacks the downloaded archive of [info]; true on success. */
    fun unzipFramework(info: FrameworkInfo): Boolean
}
