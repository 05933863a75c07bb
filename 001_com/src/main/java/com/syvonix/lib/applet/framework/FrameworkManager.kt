/*
 * Fetches metadata for the applet runtime framework from the store API, checks whether an archive
 * with the same version and MD5 is already stored locally, and if not, downloads the archive and
 * unzips it into a per-version directory. getFramework feeds requestFrameworkInfo, whose Retrofit
 * callback (plain or encrypted, chosen by encryptServerData) hands the FrameworkInfo to one shared
 * handler. That handler calls checkFrameworkUpdate, then downloadFramework and executeDownload,
 * and finally UnzipTask. Downloads pass through a lazily built OkHttp client and a
 * FinRequestManager, which is told of each success and error and may hand back a request to run
 * again. Named stage events go to the optional monitor, and failures of release applets are
 * recorded through eventRecorder.
 */
package com.syvonix.lib.applet.framework

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.AsyncTask
import android.webkit.URLUtil
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.util.addHttpLoggingInterceptor
import com.syvonix.lib.applet.util.addSdkHeaders
import com.syvonix.lib.applet.util.doAsync
import com.syvonix.lib.applet.util.sslSocketCompat as enableTls12Compat
import com.syvonix.lib.applet.db.entity.FinApplet
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Call as RetrofitCall
import retrofit2.Callback as RetrofitCallback
import retrofit2.Response as RetrofitResponse
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.event.AppletEventCallback
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.rest.api.getAppletApi
import com.syvonix.lib.applet.rest.api.getEncryptedAppletApi
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.rest.request.FinRequest
import com.syvonix.lib.applet.rest.request.FinRequestManager
import com.syvonix.lib.applet.utils.CloseUtils
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.PasswordUtil
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ZipListener
import com.syvonix.lib.applet.utils.ZipUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Keeps no per-call state beyond the two lazy members. Every parameter of a call is passed along
 * as arguments from step to step. When monitor is null, the event calls are skipped through the
 * safe-call operator.
 */
class FrameworkManager(
        private val application: Application,
        private val finAppConfig: FinAppConfig,
        private val finStoreConfig: FinStoreConfig,
        private val monitor: AppletEventCallback? = null
) {

    /**
     * The client is built on first use. The 100-second connect, read and write timeouts apply to
     * every archive download. HTTP logging follows the config's debug flag, and the
     * sslSocketCompat extension is applied under its local alias.
     */
    private val clientDelegate = lazy {
        OkHttpClient.Builder()
                .connectTimeout(100L, TimeUnit.SECONDS)
                .readTimeout(100L, TimeUnit.SECONDS)
                .writeTimeout(100L, TimeUnit.SECONDS)
                .addHttpLoggingInterceptor(finAppConfig.isDebugMode)
                .enableTls12Compat()
                .build()
    }

    /**
     * Reading client builds it through the synchronized default of lazy on first access, and later
     * reads reuse the same instance.
     */
    private val client by clientDelegate

    /**
     * One manager serves all framework downloads of this FrameworkManager. Each download passes
     * through its execute, notifySuccess and notifyError calls.
     */
    private val requestManagerDelegate = lazy {
        FinRequestManager<File>()
    }

    private val requestManager by requestManagerDelegate

    /**
     * Runs extraction on AsyncTask's shared thread pool instead of the serial executor. A null
     * callback means the outcome is reported to no one.
     */
    fun unzipFramework(frameworkInfo: FrameworkInfo, callback: UnzipCallback?) {
        UnzipTask(application, finStoreConfig, frameworkInfo, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Unpacks the applet record into requestFrameworkInfo. A null id, version, type, group id or
     * framework version becomes an empty string, so a null type never counts as "release" in
     * recordEvent.
     */
    @SuppressLint("CheckResult")
    fun getFramework(
            finApplet: FinApplet,
            isBundle: Boolean,
            onSuccess: (frameworkInfo: FrameworkInfo) -> Unit,
            onFailure: (msg: String) -> Unit
    ) {
        with(finApplet) {
            requestFrameworkInfo(
                    id ?: "",
                    version ?: "",
                    sequence,
                    appletType ?: "",
                    inGrayRelease,
                    groupId ?: "",
                    frameworkVersion ?: "",
                    isBundle,
                    onSuccess,
                    onFailure
            )
        }
    }

    /**
     * Fetches the framework info and, through onFrameworkInfo, drives the whole check, download
     * and unzip chain. Each path ends in exactly one onSuccess or onFailure call from the code
     * shown, except where the download or unzip callbacks are never invoked.
     */
    @SuppressLint("CheckResult")
    private fun requestFrameworkInfo(
            appletId: String,
            appletVersion: String,
            appletSequence: Int,
            appletType: String,
            inGrayRelease: Boolean,
            groupId: String,
            frameworkVersion: String,
            isBundle: Boolean,
            onSuccess: (frameworkInfo: FrameworkInfo) -> Unit,
            onFailure: (msg: String) -> Unit
    ) {
        // Both API branches use this handler. It rejects a null info or a blank version first,
        // then a blank download link, before looking for a local copy. When checkFrameworkUpdate
        // reports no update, onSuccess receives the info at once and no download or unzip is
        // started.
        val onFrameworkInfo: (FrameworkInfo?) -> Unit = { frameworkInfo ->
            val version = frameworkInfo?.version
            if (frameworkInfo == null || version == null || version.isBlank()) {
                onFailure(application.getString(R.string.fin_applet_framework_version_invalid))
            } else {
                // Declared var because a relative link is rewritten inside the update callback
                // below.
                var downUrl = frameworkInfo.downUrl
                if (downUrl.isBlank()) {
                    onFailure(application.getString(R.string.fin_applet_framework_link_invalid))
                } else {
                    checkFrameworkUpdate(version, frameworkInfo.downMd5) { update ->
                        if (update) {
                            // Relative download links are resolved against the API server
                            if (!URLUtil.isNetworkUrl(downUrl)) {
                                // The two strings are joined as they are, with no slash inserted.
                                // The apiServer value and the relative link together must
                                // therefore form the path.
                                downUrl = finStoreConfig.apiServer + downUrl
                            }
                            // The archive directory depends on the store name, so each store keeps
                            // its own set of archives.
                            val frameworkArchivesPath =
                                    StorageUtil.getFrameworkArchivesPath(application, finStoreConfig.storeName)
                            // Each *_start event sent here pairs with a *_done event in the
                            // callbacks below. isBundle goes with every event unchanged.
                            monitor?.onEvent("download_framework_start", isBundle)
                            downloadFramework(
                                    downUrl,
                                    frameworkInfo.downMd5,
                                    version,
                                    frameworkInfo.sequence,
                                    frameworkArchivesPath,
                                    appletId,
                                    appletVersion,
                                    appletSequence,
                                    appletType,
                                    inGrayRelease,
                                    groupId,
                                    object : FinCallback<File> {
                                        // result is the archive file passed to notifySuccess. Its
                                        // length is reported as packageSize both when the download
                                        // completes and when the unzip completes.
                                        override fun onSuccess(result: File) {
                                            FinAppTrace.d("FrameworkManager", "downloadFramework onSuccess")
                                            monitor?.onEvent(
                                                    "download_framework_done",
                                                    isBundle,
                                                    mapOf("packageSize" to result.length())
                                            )
                                            monitor?.onEvent("unzip_framework_start", isBundle)
                                            // The downloaded file is not passed on. UnzipTask
                                            // scans the archive directory again and picks an
                                            // archive by name, version and sequence.
                                            unzipFramework(frameworkInfo, object : UnzipCallback {
                                                override fun onSuccess() {
                                                    monitor?.onEvent(
                                                            "unzip_framework_done",
                                                            isBundle,
                                                            mapOf("packageSize" to result.length())
                                                    )
                                                    onSuccess.invoke(frameworkInfo)
                                                }

                                                // An unzip failure gives the caller a fixed
                                                // localized message. Neither the monitor nor
                                                // recordEvent hears about it here.
                                                override fun onFailure() {
                                                    onFailure.invoke(
                                                            application.getString(R.string.fin_applet_framework_unzip_failed)
                                                    )
                                                }
                                            })
                                        }

                                        // Receives the blank-link error (code 11002) and every
                                        // error routed through requestManager.notifyError. The
                                        // message reaches onFailure unchanged.
                                        override fun onError(code: Int, error: String) {
                                            FinAppTrace.e("FrameworkManager", "downloadFramework : $code, $error")
                                            onFailure.invoke(error)
                                        }

                                        override fun onProgress(status: Int, info: String) {
                                        }
                                    }
                            )
                        } else {
                            onSuccess(frameworkInfo)
                        }
                    }
                }
            }
        }

        // A fresh id is made for each call. Only the encrypted branch sends it and then compares
        // it with the uuid inside the decrypted payload.
        val requestId = UUID.randomUUID().toString()
        monitor?.onEvent("get_framework_info_start", isBundle)

        // Local function shared by the HTTP-error and transport-failure paths of both branches. It
        // logs the failure and reports one generic localized message to the caller. It then
        // records the failure against the latest-basic-pack endpoint, built by appending that path
        // to apiServer.
        fun onFrameworkInfoFailed(throwable: Throwable) {
            FinAppTrace.e("FrameworkManager", "getFramework : ${throwable.localizedMessage}")
            onFailure(application.getString(R.string.fin_applet_framework_info_failed))
            recordEvent(
                    appletId,
                    appletVersion,
                    appletSequence,
                    appletType,
                    inGrayRelease,
                    frameworkVersion,
                    groupId,
                    finStoreConfig.apiServer + "runtime/latest-basic-pack",
                    throwable.message ?: ""
            )
        }

        // Both branches serialize the whole store config to JSON as the first argument and pass an
        // empty string as the second. Only the encrypted call also carries requestId.
        if (finStoreConfig.encryptServerData) {
            val json = gSon.toJson(finStoreConfig)
            getEncryptedAppletApi()
                    .getEncryptedFrameworkInfo(
                            json, "", groupId,
                            sdkVersion = "2.40.0-beta20230224v02",
                            uuid = requestId
                    )
                    .enqueue(object : RetrofitCallback<ApiResponse<EncryptInfo<FrameworkInfo>>> {
                        override fun onResponse(
                                call: RetrofitCall<ApiResponse<EncryptInfo<FrameworkInfo>>>,
                                response: RetrofitResponse<ApiResponse<EncryptInfo<FrameworkInfo>>>
                        ) {
                            if (response.isSuccessful) {
                                val apiResponse = response.body() as ApiResponse<EncryptInfo<FrameworkInfo>>
                                monitor?.onEvent("get_framework_info_done", isBundle)
                                // Decrypts with the store's sdkSecret. A null data field or a null
                                // decrypt result leads to the decrypt-failure message rather than
                                // onFrameworkInfoFailed, so no failure event is recorded.
                                val decryptInfo = apiResponse.data
                                        ?.decryptInfo(finStoreConfig.sdkSecret, FrameworkInfo::class.java)
                                // The decrypted payload must carry the id of this request
                                if (decryptInfo != null && decryptInfo.uuid == requestId) {
                                    onFrameworkInfo(decryptInfo.data)
                                } else {
                                    onFailure.invoke(application.getString(R.string.fin_applet_data_decrypt_failure))
                                }
                            } else {
                                FinAppTrace.d("RestUtil", "response is not successful:$response")
                                // The raw error body is the fallback message. If it parses as an
                                // error response with a non-blank error field, that field replaces
                                // it. A null body gives a Throwable with a null message, which
                                // recordEvent stores as "".
                                var errorMessage = response.errorBody()?.string()
                                val error = getResponseError(errorMessage)?.error
                                if (error != null && !error.isBlank()) {
                                    errorMessage = error
                                }
                                onFrameworkInfoFailed(Throwable(errorMessage))
                            }
                        }

                        // Transport-level failures, such as no connection, take the same route as
                        // an HTTP error.
                        override fun onFailure(
                                call: RetrofitCall<ApiResponse<EncryptInfo<FrameworkInfo>>>,
                                t: Throwable
                        ) {
                            FinAppTrace.d("RestUtil", "request onFailure:${t.localizedMessage}")
                            onFrameworkInfoFailed(t)
                        }
                    })
        } else {
            val json = gSon.toJson(finStoreConfig)
            getAppletApi()
                    .getFrameworkInfo(
                            json, "", groupId,
                            sdkVersion = "2.40.0-beta20230224v02"
                    )
                    .enqueue(object : RetrofitCallback<ApiResponse<FrameworkInfo>> {
                        override fun onResponse(
                                call: RetrofitCall<ApiResponse<FrameworkInfo>>,
                                response: RetrofitResponse<ApiResponse<FrameworkInfo>>
                        ) {
                            // No uuid check happens on this branch. The data goes straight to
                            // onFrameworkInfo, which handles a null value.
                            if (response.isSuccessful) {
                                val apiResponse = response.body() as ApiResponse<FrameworkInfo>
                                monitor?.onEvent("get_framework_info_done", isBundle)
                                onFrameworkInfo(apiResponse.data)
                            } else {
                                FinAppTrace.d("RestUtil", "response is not successful:$response")
                                // Same fallback as the encrypted branch: a non-blank parsed error
                                // field replaces the raw error body text.
                                var errorMessage = response.errorBody()?.string()
                                val error = getResponseError(errorMessage)?.error
                                if (error != null && !error.isBlank()) {
                                    errorMessage = error
                                }
                                onFrameworkInfoFailed(Throwable(errorMessage))
                            }
                        }

                        override fun onFailure(
                                call: RetrofitCall<ApiResponse<FrameworkInfo>>,
                                t: Throwable
                        ) {
                            FinAppTrace.d("RestUtil", "request onFailure:${t.localizedMessage}")
                            onFrameworkInfoFailed(t)
                        }
                    })
        }
    }

    /**
     * Reports false only when a file in the archive directory matches the version by name and has
     * an MD5 equal to downMd5. Otherwise it reports true. Example: for version 1.2.0, a stored
     * framework-1.2.0-3.zip whose MD5 equals downMd5 gives false, and any other MD5 gives true.
     */
    fun checkFrameworkUpdate(
            frameworkVersion: String,
            downMd5: String,
            onComplete: (update: Boolean) -> Unit
    ) {
        FinAppTrace.d("FrameworkManager", "checkFrameworkUpdate : $frameworkVersion")
        // The directory listing and MD5 hashing run inside doAsync. onComplete is called from
        // inside that block, so the download chain continues from there.
        doAsync {
            val path = StorageUtil.getFrameworkArchivesPath(application, finStoreConfig.storeName)
            val files = File(path).listFiles()
            // listFiles returns null for a missing directory, and that case also falls through to
            // onComplete(true).
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    val name = file.name
                    // Every file with the same version is checked: a matching MD5 skips the
                    // download, and a download is forced only when none of them matches.
                    if (matches(name, frameworkVersion)) {
                        // Each matching file is read in full to hash it, so several archives of
                        // one version each cost a complete read.
                        val md5 = MD5Utils.getFileMD5(file)
                        if (md5 == downMd5) {
                            FinAppTrace.d("FrameworkManager", "A framework with the same version already exists!")
                            onComplete(false)
                            return@doAsync
                        } else {
                            FinAppTrace.d(
                                    "FrameworkManager",
                                    "A framework with the same version md5 check failed"
                            )
                        }
                    }
                }
            }
            // Reached when no file matched both name and MD5, and also when the directory was
            // missing or empty.
            onComplete(true)
        }
    }

    /**
     * A blank link fails at once with code 11002 and makes no network call. Otherwise it builds
     * the request and hands it to the manager, together with a block that performs the transfer.
     */
    private fun downloadFramework(
            downUrl: String,
            downMd5: String,
            frameworkVersion: String,
            frameworkSequence: Int,
            frameworkArchivesPath: String,
            appletId: String,
            appletVersion: String,
            appletSequence: Int,
            appletType: String,
            inGrayRelease: Boolean,
            groupId: String,
            callback: FinCallback<File>
    ) {
        if (downUrl.isBlank()) {
            callback.onError(11002, application.getString(R.string.fin_applet_framework_link_invalid))
        } else {
            // addSdkHeaders adds the key, fingerprint and crypt type from the store config. The
            // organId header carries groupId.
            val request = Request.Builder()
                    .addSdkHeaders(finStoreConfig.sdkKey, finStoreConfig.fingerprint, finStoreConfig.cryptType)
                    .addHeader("organId", groupId)
                    .url(downUrl)
                    .build()
            // The FinRequest bundles the URL, the built OkHttp request and the caller's callback.
            // executeDownload reads only its request, and reports the outcome to requestManager.
            val finRequest = FinRequest(downUrl, request, callback)
            requestManager.execute(finRequest) {
                executeDownload(
                        downUrl, downMd5, frameworkVersion, frameworkSequence, frameworkArchivesPath,
                        appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId,
                        finRequest
                )
            }
        }
    }

    /**
     * Runs one transfer for a FinRequest and maps each outcome to a code. The codes are -2 for a
     * transport failure, -3 when no file was written, -4 for an MD5 mismatch, -5 for a status
     * other than 200, and -6 for an exception thrown while enqueuing. Only -2 and -5 are passed to
     * recordEvent.
     */
    private fun executeDownload(
            downUrl: String,
            downMd5: String,
            frameworkVersion: String,
            frameworkSequence: Int,
            frameworkArchivesPath: String,
            appletId: String,
            appletVersion: String,
            appletSequence: Int,
            appletType: String,
            inGrayRelease: Boolean,
            groupId: String,
            finRequest: FinRequest<File>
    ) {
        try {
            client.newCall(finRequest.request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val message = e.message ?: ""
                    FinAppTrace.d("FrameworkManager", "onFailure message : $message")
                    onDownloadFailed(
                            -2, "基础库下载失败，$message",
                            downUrl, downMd5, frameworkVersion, frameworkSequence, frameworkArchivesPath,
                            appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId,
                            finRequest
                    )
                    recordEvent(
                            appletId, appletVersion, appletSequence, appletType, inGrayRelease,
                            frameworkVersion, groupId, downUrl, message
                    )
                }

                override fun onResponse(call: Call, response: Response) {
                    val code = response.code()
                    FinAppTrace.d("FrameworkManager", code.toString())
                    // Only status 200 counts as success. Any other status, including other 2xx
                    // codes, takes the -5 path.
                    if (code == 200) {
                        // The directory is computed again from the store name and created if
                        // missing. The archive is then written under frameworkArchivesPath, which
                        // the caller got from the same helper.
                        val path = StorageUtil.getFrameworkArchivesPath(application, finStoreConfig.storeName)
                        val archivesDir = File(path)
                        if (!archivesDir.exists()) {
                            try {
                                archivesDir.mkdirs()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // For version 1.2.0 and sequence 3, the path ends in
                        // framework-1.2.0-3.zip. FileOutputStream overwrites any existing file of
                        // that name.
                        val archiveFilePath = buildArchivePath(
                                frameworkArchivesPath,
                                buildArchiveName(frameworkVersion, frameworkSequence)
                        )
                        var inputStream: InputStream? = null
                        var outputStream: FileOutputStream? = null
                        var archiveFile: File? = null
                        try {
                            inputStream = response.body()!!.byteStream()
                            archiveFile = File(archiveFilePath)
                            outputStream = FileOutputStream(archiveFile)
                            // The body is copied in 4 KB chunks, so the archive is never held
                            // whole in memory. The loop ends when read returns -1 at end of
                            // stream.
                            val buffer = ByteArray(4096)
                            var length = 0
                            while (inputStream.read(buffer).also { length = it } >= 0) {
                                outputStream.write(buffer, 0, length)
                            }
                            outputStream.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            // A partly written file is deleted and archiveFile is cleared, which
                            // turns the outcome into code -3 below.
                            archiveFile?.delete()
                            archiveFile = null
                        } finally {
                            // Both streams are closed whether or not copying failed. Closing the
                            // body stream also releases the response.
                            CloseUtils.close(inputStream, outputStream)
                        }
                        if (archiveFile == null) {
                            onDownloadFailed(
                                    -3, application.getString(R.string.fin_applet_framework_file_not_exist),
                                    downUrl, downMd5, frameworkVersion, frameworkSequence, frameworkArchivesPath,
                                    appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId,
                                    finRequest
                            )
                        } else if (downMd5.isNotEmpty() && MD5Utils.getFileMD5(archiveFile) != downMd5) {
                            // An empty downMd5 skips this check, so any fully written download is
                            // accepted.
                            onDownloadFailed(
                                    -4, application.getString(R.string.fin_applet_framework_md5_failed),
                                    downUrl, downMd5, frameworkVersion, frameworkSequence, frameworkArchivesPath,
                                    appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId,
                                    finRequest
                            )
                        } else {
                            onDownloadSuccess(finRequest, archiveFile)
                        }
                    } else {
                        val message = response.message() ?: ""
                        // The body is never read on this path, so the response is closed
                        // explicitly.
                        response.close()
                        FinAppTrace.d("FrameworkManager", message)
                        onDownloadFailed(
                                -5, "基础库下载失败，$message",
                                downUrl, downMd5, frameworkVersion, frameworkSequence, frameworkArchivesPath,
                                appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId,
                                finRequest
                        )
                        recordEvent(
                                appletId, appletVersion, appletSequence, appletType, inGrayRelease,
                                frameworkVersion, groupId, downUrl, message
                        )
                    }
                }
            })
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously by newCall or enqueue. This -6 path does not
            // call recordEvent.
            e.printStackTrace()
            val localizedMessage = e.localizedMessage
            FinAppTrace.d("FrameworkManager", localizedMessage)
            onDownloadFailed(
                    -6, "基础库下载失败，$localizedMessage",
                    downUrl, downMd5, frameworkVersion, frameworkSequence, frameworkArchivesPath,
                    appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId,
                    finRequest
            )
        }
    }

    /**
     * Completion goes through the manager rather than straight to the request's callback. The 10L
     * argument is passed as it is.
     */
    private fun onDownloadSuccess(finRequest: FinRequest<File>, file: File) {
        requestManager.notifySuccess(finRequest, file, 10L)
    }

    /**
     * Reports the error to the manager. If the manager invokes the lambda with another request,
     * executeDownload runs again for it with the same URL, MD5, version, sequence and path. The
     * applet fields are carried along only for that rerun and for recordEvent.
     */
    private fun onDownloadFailed(
            code: Int,
            message: String,
            downUrl: String,
            downMd5: String,
            frameworkVersion: String,
            frameworkSequence: Int,
            frameworkArchivesPath: String,
            appletId: String,
            appletVersion: String,
            appletSequence: Int,
            appletType: String,
            inGrayRelease: Boolean,
            groupId: String,
            finRequest: FinRequest<File>
    ) {
        requestManager.notifyError(code, message, finRequest) { nextFinRequest ->
            executeDownload(
                    downUrl, downMd5, frameworkVersion, frameworkSequence, frameworkArchivesPath,
                    appletId, appletVersion, appletSequence, appletType, inGrayRelease, groupId,
                    nextFinRequest
            )
        }
    }

    /**
     * With version 1.2.0, a null index gives framework-1.2.0.zip and index -1 gives
     * framework-1.2.0-0.zip, because negative values are clamped to 0. executeDownload always
     * passes a non-null sequence.
     */
    fun buildArchiveName(frameworkVersion: String, index: Int?): String {
        return when (index) {
            null -> "framework-$frameworkVersion.zip"
            else -> "framework-$frameworkVersion-${max(index, 0)}.zip"
        }
    }

    /**
     * Joins directory and file name with a single slash, adding no check for a trailing slash
     * already on archivePath.
     */
    fun buildArchivePath(archivePath: String, archiveFileName: String): String {
        return "$archivePath/$archiveFileName"
    }

    /**
     * Both paths are resolved when the task is constructed, on the caller's thread. doInBackground
     * picks one archive and extracts it. The outcome reaches UnzipCallback only through the
     * ZipListener, not through the task's result.
     */
    private class UnzipTask(
            context: Context,
            finStoreConfig: FinStoreConfig,
            private val frameworkInfo: FrameworkInfo,
            private val callback: UnzipCallback?
    ) : AsyncTask<String, Void, Boolean>() {

        /**
         * The target directory depends on the framework version, so different versions are
         * extracted into separate directories.
         */
        private val targetPath: String = StorageUtil.getFrameworkVersionDir(
                context,
                finStoreConfig.storeName,
                frameworkInfo.version
        ).absolutePath

        private val storePath: String = StorageUtil.getFrameworkArchivesPath(context, finStoreConfig.storeName)

        override fun doInBackground(vararg params: String): Boolean {
            val zip = File(storePath)
            var theZip: File? = null
            // A missing directory, or a null listFiles result, leaves theZip null and makes the
            // task return false.
            val files = if (zip.exists()) zip.listFiles() else null
            if (files != null && files.isNotEmpty()) {
                val version = frameworkInfo.version
                theZip =
                        if (!version.isBlank()) {
                            // The archive of this sequence wins, then any name matching the
                            // version; otherwise the first listed file is unzipped, so a stale
                            // archive of another version can be extracted when no match exists.
                            files.asSequence().find {
                                // For version 1.2.0 and sequence 3, this looks for
                                // framework-1.2.0-3.zip. A negative sequence looks for the -0
                                // name, matching the clamp in buildArchiveName.
                                it.name == "framework-$version-${max(frameworkInfo.sequence, 0)}.zip"
                            } ?: files.asSequence().find { matches(it.name, version) }
                        } else {
                            files[0]
                        }
                if (theZip == null) {
                    theZip = files[0]
                }
            }
            if (theZip == null) return false

            FinAppTrace.d("FrameworkManager", "unzip start")
            // The password comes from PasswordUtil.generate applied to "miniprogram" plus the
            // version, so each version's archive is opened with its own derived password. The null
            // argument is passed as it is.
            ZipUtils.unzip(
                    theZip.absolutePath,
                    targetPath,
                    PasswordUtil.generate("miniprogram" + frameworkInfo.version),
                    null,
                    object : ZipListener {
                        // Forwards failure to the optional callback. onStarted is only logged and
                        // is not forwarded.
                        override fun onFailure(message: String?) {
                            FinAppTrace.d("FrameworkManager", "onFailure : $message")
                            callback?.onFailure()
                        }

                        override fun onStarted() {
                            FinAppTrace.d("FrameworkManager", "onStarted")
                        }

                        override fun onSuccess() {
                            FinAppTrace.d("FrameworkManager", "onSuccess")
                            callback?.onSuccess()
                        }
                    }
            )

            // true means only that an archive was chosen and handed to ZipUtils, not that
            // extraction succeeded.
            return true
        }

        override fun onPostExecute(result: Boolean) {
            // The outcome is reported through the unzip listener
        }
    }

    /**
     * Implemented by requestFrameworkInfo. Its two methods are called from ZipListener's onSuccess
     * and onFailure.
     */
    interface UnzipCallback {

        fun onSuccess()

        fun onFailure()
    }

    // Only failures of release applets are reported
    private fun recordEvent(
            appletId: String,
            appletVersion: String,
            appletSequence: Int,
            appletType: String,
            isGray: Boolean,
            frameworkVersion: String,
            groupId: String,
            url: String,
            desc: String
    ) {
        // Compares with the exact string "release", so an empty type, produced from a null
        // appletType, is never recorded. The timestamp is taken when the record is made.
        if (appletType == "release") {
            eventRecorder.recordLoadFrameworkFailed(
                    appletId,
                    appletVersion,
                    appletSequence,
                    isGray,
                    frameworkVersion,
                    groupId,
                    finStoreConfig.apiServer,
                    url,
                    desc,
                    System.currentTimeMillis()
            )
        }
    }

    /**
     * matches is shared by checkFrameworkUpdate and UnzipTask, so both select archives by the same
     * naming rule.
     */
    private companion object {

        fun matches(fileName: String, frameworkVersion: String): Boolean {
            // Accepts framework-<version>.zip, or any name whose part before the last hyphen is
            // framework-<version>. For version 1.2.0, framework-1.2.0-3.zip matches because the
            // text before its last hyphen is framework-1.2.0. Everything after the last hyphen,
            // sequence number and extension alike, is ignored.
            return fileName == "framework-$frameworkVersion.zip" ||
                    fileName.substringBeforeLast("-") == "framework-$frameworkVersion"
        }
    }

}
