package com.syvonix.lib.applet.modules.framework

import android.app.Application
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.framework.FrameworkDownloadAction
import com.syvonix.lib.applet.framework.FrameworkLoader
import com.syvonix.lib.applet.framework.FrameworkManager
import com.syvonix.lib.applet.main.event.AppletEventCallback
import com.syvonix.lib.applet.main.loader.Result2
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.rest.api.getAppletApi
import com.syvonix.lib.applet.rest.api.getEncryptedAppletApi
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.util.addCommonHeaders
import com.syvonix.lib.applet.util.addHttpLoggingInterceptor
import com.syvonix.lib.applet.util.sslSocketCompat
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.PathUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The blocking counterpart of [FrameworkManager] for background loaders: asks the store which
 * base library an applet needs and brings it onto the device (download, MD5 check, unzip).
 */
internal class FrameworkManagerSync(
    override val application: Application,
    private val finAppConfig: FinAppConfig,
    private val finStoreConfig: FinStoreConfig,
    private val eventCallback: AppletEventCallback?
) : FrameworkLoader {

    private val frameworkManager by lazy { FrameworkManager(application, finAppConfig, finStoreConfig, eventCallback) }

    override val frameworkInfo: FrameworkInfo
        get() = FrameworkInfo(storeName = finStoreConfig.storeName, apiServer = finStoreConfig.apiServer)

    override val callback: AppletEventCallback?
        get() = eventCallback

    /** The base library [applet] needs, downloaded and unpacked; [isBundle]: part of the main load. */
    fun requestFrameworkInfo(applet: FinApplet, isBundle: Boolean): Result2<FrameworkInfo, ApiError> {
        eventCallback?.onEvent("get_framework_info_start", isBundle)
        val info = try {
            fetchFrameworkInfo(applet)
        } catch (e: Exception) {
            FinAppTrace.e(TAG, "framework info: ${e.message}")
            return Result2(null, ApiError(null, application.getString(R.string.fin_applet_framework_info_failed)))
        }
        if (info.error != null) return Result2(null, info.error)
        eventCallback?.onEvent("get_framework_info_done", isBundle)
        return FrameworkDownloadAction(
            this, isBundle, applet.id.orEmpty(), finStoreConfig.storeName, DOWNLOAD_TIMEOUT_SECONDS,
            "", finAppConfig.isDebugMode, ""
        ).invoke(info.data)
    }

    private fun fetchFrameworkInfo(applet: FinApplet): Result2<FrameworkInfo, ApiError> {
        val json = gSon.toJson(finStoreConfig)
        val appId = applet.id.orEmpty()
        val groupId = applet.groupId.orEmpty()
        if (finStoreConfig.encryptServerData) {
            val uuid = UUID.randomUUID().toString()
            val response = getEncryptedAppletApi().getEncryptedFrameworkInfo(json, appId, groupId, SDK_VERSION, uuid).execute()
            if (!response.isSuccessful) return Result2(null, errorOf(response.errorBody()?.string(), response.code()))
            val decrypted = response.body()?.data?.decryptInfo(finStoreConfig.sdkSecret, FrameworkInfo::class.java)
            if (decrypted == null || decrypted.uuid != uuid) {
                return Result2(null, ApiError(null, application.getString(R.string.fin_applet_data_decrypt_failure)))
            }
            return Result2(decrypted.data, null)
        }
        val response = getAppletApi().getFrameworkInfo(json, appId, groupId, SDK_VERSION).execute()
        if (!response.isSuccessful) return Result2(null, errorOf(response.errorBody()?.string(), response.code()))
        return Result2(response.body()?.data, null)
    }

    private fun errorOf(body: String?, httpCode: Int): ApiError {
        val error = getResponseError(body)
        val message = error?.error?.takeIf { it.isNotBlank() } ?: application.getString(R.string.fin_applet_framework_info_failed)
        return ApiError(error?.errcode, message, httpCode)
    }

    private fun archivesDir(): File = File(PathUtils.getFrameworkArchivesPath(application, finStoreConfig.storeName))

    private fun isArchiveOf(file: File, version: String): Boolean =
        file.name == "framework-$version.zip" || file.name.substringBeforeLast("-") == "framework-$version"

    override fun shouldDownloadFramework(version: String, downMd5: String?): Boolean {
        val archive = archivesDir().listFiles()?.firstOrNull { isArchiveOf(it, version) } ?: return true
        return downMd5.isNullOrEmpty() || MD5Utils.getFileMD5(archive) != downMd5
    }

    override fun downloadFramework(
        url: String, downMd5: String?, version: String, sequence: Int, archivesPath: String, appId: String,
        storeName: String, timeout: Int, envName: String, isDebug: Boolean, token: String
    ): Result2<File, ApiError> {
        FinAppTrace.d(TAG, "download framework $version for $appId of $storeName ($envName, token ${token.isNotEmpty()}) from $url")
        val client = OkHttpClient.Builder()
            .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .addHttpLoggingInterceptor(isDebug)
            .sslSocketCompat()
            .build()
        val requestBuilder = Request.Builder()
            .addCommonHeaders(finStoreConfig.sdkKey, finStoreConfig.fingerprint, finStoreConfig.cryptType)
            .url(url)
        val failed = ApiError(null, application.getString(R.string.fin_applet_framework_load_failed))
        return try {
            client.newCall(requestBuilder.build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) return Result2(null, failed.copy(httpCode = response.code()))
                val dir = File(archivesPath).apply { mkdirs() }
                dir.listFiles()?.filter { isArchiveOf(it, version) }?.forEach { it.delete() }
                val file = File(dir, frameworkManager.buildArchiveName(version, sequence))
                body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                if (!downMd5.isNullOrEmpty() && MD5Utils.getFileMD5(file) != downMd5) {
                    file.delete()
                    Result2(null, failed)
                } else {
                    Result2(file, null)
                }
            }
        } catch (e: Exception) {
            FinAppTrace.e(TAG, "download framework failed: ${e.message}")
            Result2(null, failed)
        }
    }

    override fun unzipFramework(info: FrameworkInfo): Boolean {
        val latch = CountDownLatch(1)
        var ok = false
        frameworkManager.unzipFramework(info, object : FrameworkManager.UnzipCallback {
            override fun onSuccess() {
                ok = true
                latch.countDown()
            }

            override fun onFailure() {
                latch.countDown()
            }
        })
        latch.await(DOWNLOAD_TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
        return ok
    }

    companion object {
        private const val TAG = "FrameworkManagerSync"
        private const val SDK_VERSION = "2.40.0-beta20230224v02"
        private const val DOWNLOAD_TIMEOUT_SECONDS = 100
    }
}
