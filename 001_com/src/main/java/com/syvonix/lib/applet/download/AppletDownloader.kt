/*
 * Downloads applet archives and subpackages over HTTP, writes each one into the store's archive
 * directory for that applet, type, version and MD5, verifies the MD5 and hands the finished file
 * to a shared ReferenceHolder. Every public download builds a FinRequest with the common headers
 * and an organId header, then submits it to the holder. The holder's lambda runs the actual
 * transfer. Failures are passed to the holder's retry, whose lambda re-enters the same enqueue
 * function, and non-retry failures of "release" applets are also recorded as events. The class can
 * also find the archives of other versions and delete them, and it can check whether the stored
 * applet record matches its unzipped copy.
 */
package com.syvonix.lib.applet.download

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.cache.AppletStore
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.FinApplet
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.loader.Result2
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.rest.request.FinRequest
import com.syvonix.lib.applet.security.request.ReferenceHolder
import com.syvonix.lib.applet.util.addCommonHeaders
import com.syvonix.lib.applet.util.addHttpLoggingInterceptor
import com.syvonix.lib.applet.util.deleteFiles
import com.syvonix.lib.applet.util.sslSocketCompat as enableTls12
import com.syvonix.lib.applet.util.listAllFiles
import com.syvonix.lib.applet.util.orDefault
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.IoUtils
import com.syvonix.lib.applet.utils.PathUtils
import com.syvonix.xlog.XLog
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

/**
 * Holds no per-download state of its own. The lazy OkHttp client and the request holder are shared
 * by every download made through this instance.
 */
internal class AppletDownloader(
    private val application: Application,
    private val appConfig: FinAppConfig,
    private val storeConfig: FinStoreConfig
) {

    companion object {
        /**
         * Tag passed to FinAppTrace for every debug line written here.
         */
        const val TAG = "FinAppDownloader"
    }

    /**
     * Bound to the main looper so that asynchronous results and retries decided in onResponse run
     * on the main thread, not on OkHttp's callback thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Built on first use, so constructing the downloader opens no connections.
     */
    private val client: OkHttpClient by lazy {
        // 100-second timeouts
        val builder = OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(100, TimeUnit.SECONDS)
        // The logging interceptor follows appConfig.isDebugMode, and the sslSocketCompat helper
        // (imported as enableTls12) is applied last before build.
        builder.addHttpLoggingInterceptor(appConfig.isDebugMode)
            .enableTls12()
            .build()
    }

    /**
     * Single holder for all requests of this downloader: submit starts a download, retry receives
     * every failure code, and setFile receives every finished file.
     */
    private val finRequestManager by lazy { ReferenceHolder<File>() }

    /**
     * Returns null as soon as any required field or directory is missing, so deleteOldArchives
     * then removes nothing. The directories searched are the children of the app archive directory
     * whose name equals appletType.
     */
    private fun findOldArchiveFiles(applet: FinApplet?): List<File>? {
        if (applet == null) {
            return null
        }

        val appId = applet.id
        if (appId.isNullOrBlank()) {
            return null
        }

        val appletDir = PathUtils.getAppArchiveDir(application, storeConfig.storeName, appId)
        if (!appletDir.exists()) {
            return null
        }

        if (!appletDir.isDirectory) {
            return null
        }

        val appletType = applet.appletType
        if (appletType.isNullOrBlank()) {
            return null
        }

        // Only entries named exactly like appletType pass. For appletType "release", only the
        // child "release" is searched.
        val versionDirs = appletDir.listFiles { _: File?, name: String ->
            appletType == name
        }
        if (versionDirs.isNullOrEmpty()) {
            return null
        }

        val version = applet.version
        if (version.isNullOrBlank()) {
            return null
        }

        val fileMd5 = applet.fileMd5
        if (fileMd5.isNullOrBlank()) {
            return null
        }

        val packages = applet.packages
        // Accepts every archive file except the ones of the current version
        val predicate = FileFilter { file ->
            if (packages.isNullOrEmpty()) {
                // With no packages the one kept file is the main archive. For version "1.0", md5
                // "abc" and appId "app1", any path containing "1.0/abc/app1.zip" is excluded and
                // everything else is returned.
                !file?.absolutePath.orEmpty().contains("$version/$fileMd5/$appId.zip")
            } else {
                // With packages, a file is kept (not returned) if it matches any package. For
                // packages "main" and "sub", both "1.0/abc/main.zip" and "1.0/abc/sub.zip"
                // survive.
                packages.none {
                    file?.absolutePath.orEmpty().contains("$version/$fileMd5/${it.name}.zip")
                }
            }
        }
        // Files accepted by the predicate in each matching directory are gathered with
        // listAllFiles and flattened into one list.
        return versionDirs.map {
            it.listAllFiles(predicate)
        }.flatten().also {
            FinAppTrace.d(TAG, "getOldAppletArchiveFiles ${it.map { it.absolutePath }}")
        }
    }

    /**
     * StoreManager is looked up per call for this application rather than cached in a field.
     */
    private fun getRequestFactory(): StoreManager {
        return StoreManager.getInstance(application)
    }

    /**
     * Supplies the AppletStore that findLocalApplet reads the stored applet record from.
     */
    private fun getRequestService(): AppletStore {
        return getRequestFactory().getStore()
    }

    /**
     * Blocking variant that returns the file or an ApiError instead of using a callback. A blank
     * URL fails at once without any request.
     */
    fun downloadAppletSync(finApplet: FinApplet): Result2<File, ApiError> {
        val url = finApplet.url.orEmpty()
        if (url.isBlank()) {
            val error = application.getString(R.string.fin_applet_applet_url_null)
            return Result2(null, ApiError.withError(error))
        }
        val id = finApplet.id.orEmpty()
        val version = finApplet.version.orEmpty()
        // A missing sequence becomes -1 so the value can still be passed to retry and event
        // reporting.
        val sequence = finApplet.sequence.orDefault(-1)
        val appletType = finApplet.appletType.orEmpty()
        val fileMd5 = finApplet.fileMd5.orEmpty()
        val inGray = finApplet.inGrayRelease
        val frameworkVersion = finApplet.frameworkVersion.orEmpty()
        val groupId = finApplet.groupId.orEmpty()

        // The organId header carries groupId, which is an empty string when the applet has none.
        val finRequest = FinRequest<File>(
            url, Request.Builder().addCommonHeaders(
                storeConfig.sdkKey,
                storeConfig.fingerprint,
                storeConfig.cryptType
            )
                .addHeader("organId", groupId)
                .url(url)
                .build()
        )

        var result: Result2<File, ApiError>? = null
        // The result is captured from inside the submit lambda.
        finRequestManager.submit(finRequest) {
            result = downloadAppletArchive(
                id,
                version,
                sequence,
                appletType,
                fileMd5,
                inGray,
                frameworkVersion,
                groupId,
                url,
                finRequest
            )
        }

        // If the lambda has not assigned result by the time submit returns, the caller gets the
        // generic file-null error below.
        if (result != null) {
            return result!!
        }
        return Result2(
            null,
            ApiError.withError(application.getString(R.string.fin_applet_applet_file_null))
        )
    }

    /**
     * Asynchronous variant. The outcome reaches callback through the FinRequest, which is built
     * with it, and through the holder. A blank URL reports code 11002 directly and sends nothing.
     */
    fun downloadAppletAsync(
        finApplet: FinApplet,
        callback: FinCallback<File>
    ) {
        val url = finApplet.url ?: ""
        if (url.isBlank()) {
            callback.onError(11002, application.getString(R.string.fin_applet_applet_url_null))
            return
        }
        val id = finApplet.id.orEmpty()
        val version = finApplet.version.orEmpty()
        val sequence = finApplet.sequence.orDefault(-1)
        val appletType = finApplet.appletType.orEmpty()
        val fileMd5 = finApplet.fileMd5.orEmpty()
        val inGray = finApplet.inGrayRelease
        val frameworkVersion = finApplet.frameworkVersion.orEmpty()
        val groupId = finApplet.groupId.orEmpty()

        val finRequest = FinRequest(
            url, Request.Builder().addCommonHeaders(
                storeConfig.sdkKey,
                storeConfig.fingerprint,
                storeConfig.cryptType
            )
                .addHeader("organId", groupId)
                .url(url)
                .build(),
            callback
        )
        // The download starts only through the holder's submit lambda, never by calling
        // enqueueAppletDownload here directly.
        finRequestManager.submit(finRequest) {
            enqueueAppletDownload(
                id,
                version,
                sequence,
                appletType,
                fileMd5,
                inGray,
                frameworkVersion,
                groupId,
                url,
                finRequest
            )
        }

    }

    /**
     * Performs one asynchronous attempt for the main archive. It is also the re-entry point that
     * retryDownload uses, with whatever request the holder passes back.
     */
    private fun enqueueAppletDownload(
        id: String,
        version: String,
        sequence: Int,
        appletType: String,
        fileMd5: String,
        inGray: Boolean,
        frameworkVersion: String,
        groupId: String,
        url: String,
        finRequest: FinRequest<File>
    ) {
        FinAppTrace.d(TAG, "downloadApplet finRequest : $finRequest")
        XLog.logStart(id, url)
        client.newCall(finRequest.request)
            .enqueue(object : Callback {
                // Network-level failure, reported to retry as code -2. This call runs on the
                // OkHttp thread, unlike the retries in onResponse, which are posted to the main
                // handler.
                override fun onFailure(call: Call, e: IOException) {
                    val message = e.message ?: ""
                    XLog.logResult(false, id, url, null, message)
                    retryDownload(
                        -2,
                        message,
                        id,
                        version,
                        sequence,
                        appletType,
                        fileMd5,
                        inGray,
                        frameworkVersion,
                        groupId,
                        url,
                        finRequest
                    )
                    // Only failures that never produced a file (-2 and -5) are recorded as events.
                    // File-write and MD5 failures are not.
                    reportDownloadEvent(
                        id,
                        version,
                        sequence,
                        appletType,
                        inGray,
                        frameworkVersion,
                        groupId,
                        url,
                        message
                    )
                }

                override fun onResponse(call: Call, response: Response) {
                    val code = response.code()
                    FinAppTrace.d(TAG, "statusCode : $code")
                    // Only 200 is treated as success. Any other status, including other 2xx codes,
                    // goes to the error branch with code -5.
                    if (code == HttpURLConnection.HTTP_OK) {
                        val archivePath = PathUtils.getArchivePath(
                            application, storeConfig.storeName, id, appletType, version, fileMd5
                        )
                        val archiveDir = File(archivePath)
                        if (!archiveDir.exists()) {
                            try {
                                // mkdirs reports most failures by returning false. In that case,
                                // opening the FileOutputStream below throws FileNotFoundException,
                                // an IOException, and the cleanup path runs.
                                archiveDir.mkdirs()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The main archive is always named after the app id, for example "app1"
                        // becomes "app1.zip" inside the version/MD5 directory.
                        val archiveFileName = joinPath(archivePath, getArchiveFileName(id))
                        var target: File? = null
                        var inputStream: InputStream? = null
                        var fos: FileOutputStream? = null
                        try {
                            val body = response.body()!!
                            inputStream = body.byteStream()
                            target = File(archiveFileName)
                            fos = FileOutputStream(target)
                            val buffer = ByteArray(4096)
                            var readLength = inputStream.read(buffer)
                            // read returns -1 only at end of stream, so a read of 0 bytes writes
                            // nothing and loops again.
                            while (readLength >= 0) {
                                fos.write(buffer, 0, readLength)
                                readLength = inputStream.read(buffer)
                            }
                            fos.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            XLog.logResult(false, id, url, target?.name, e.localizedMessage)
                            // A partial file is removed and target is cleared, so the step below
                            // treats an interrupted write as the file-null case, code -3.
                            target?.delete()
                            target = null
                        } finally {
                            IoUtils.closeAll(inputStream, fos)
                        }
                        val file = target
                        // The MD5 check runs on the network callback thread after the stream is
                        // closed. The retry or delivery runs on the main thread.
                        val md5Failed = file != null && fileMd5.isNotEmpty() && FileUtils.getMd5(file) != fileMd5
                        mainHandler.post {
                            if (file == null) {
                                val errorMsg = application.getString(R.string.fin_applet_applet_file_null)
                                retryDownload(
                                    -3,
                                    errorMsg,
                                    id,
                                    version,
                                    sequence,
                                    appletType,
                                    fileMd5,
                                    inGray,
                                    frameworkVersion,
                                    groupId,
                                    url,
                                    finRequest
                                )
                            } else if (md5Failed) {
                                XLog.logResult(
                                    false, id, url, file.name, application.getString(R.string.fin_applet_applet_md5_failed)
                                )
                                val errorMsg = application.getString(R.string.fin_applet_applet_md5_failed)
                                retryDownload(
                                    -4,
                                    errorMsg,
                                    id,
                                    version,
                                    sequence,
                                    appletType,
                                    fileMd5,
                                    inGray,
                                    frameworkVersion,
                                    groupId,
                                    url,
                                    finRequest
                                )
                            } else {
                                XLog.logResult(true, id, url, file.name, null)
                                // On success the file is handed to the holder, which delivers it
                                // to the request.
                                saveFileToRequest(finRequest, file)
                            }
                        }
                    } else {
                        // The error body is parsed for an error code and message. If it cannot be
                        // parsed, apiError is null and the message passed on is an empty string.
                        val responseError = getResponseError(response.body()?.string())
                        val apiError = if (responseError != null) {
                            ApiError(responseError.errcode, responseError.error)
                        } else {
                            null
                        }
                        val errorMsg = apiError?.getErrorMsg(application).orEmpty()
                        XLog.logResult(false, id, url, null, errorMsg)
                        retryDownload(
                            -5,
                            errorMsg,
                            id,
                            version,
                            sequence,
                            appletType,
                            fileMd5,
                            inGray,
                            frameworkVersion,
                            groupId,
                            url,
                            finRequest
                        )
                        reportDownloadEvent(
                            id,
                            version,
                            sequence,
                            appletType,
                            inGray,
                            frameworkVersion,
                            groupId,
                            url,
                            errorMsg
                        )
                    }
                }
            })
    }

    /**
     * Used for both the download target and the no-packages pattern in findOldArchiveFiles, so the
     * two must stay in step.
     */
    fun getArchiveFileName(appId: String): String {
        return "$appId.zip"
    }

    // 同步下载小程序包
    private fun downloadAppletArchive(
        id: String,
        version: String,
        sequence: Int,
        appletType: String,
        fileMd5: String,
        inGray: Boolean,
        frameworkVersion: String,
        groupId: String,
        url: String,
        finRequest: FinRequest<File>
    ): Result2<File, ApiError> {
        FinAppTrace.d(TAG, "downloadApplet finRequest : $finRequest")
        // Any Throwable, not only IOException, becomes failure code -2 and an ApiError that
        // carries the exception message.
        return try {
            XLog.logStart(id, url)
            // execute blocks the calling thread until the response headers arrive or a timeout of
            // up to 100 seconds expires.
            val response = client.newCall(finRequest.request).execute()
            if (response.code() == HttpURLConnection.HTTP_OK) {
                val archivePath = PathUtils.getArchivePath(
                    application, storeConfig.storeName, id, appletType, version, fileMd5
                )
                val archiveDir = File(archivePath)
                if (!archiveDir.exists()) {
                    try {
                        archiveDir.mkdirs()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val archiveFileName = joinPath(archivePath, getArchiveFileName(id))
                var target: File? = null
                var inputStream: InputStream? = null
                var fos: FileOutputStream? = null
                try {
                    val body = response.body()!!
                    inputStream = body.byteStream()
                    target = File(archiveFileName)
                    fos = FileOutputStream(target)
                    val buffer = ByteArray(4096)
                    var readLength = inputStream.read(buffer)
                    while (readLength >= 0) {
                        fos.write(buffer, 0, readLength)
                        readLength = inputStream.read(buffer)
                    }
                    fos.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                    XLog.logResult(false, id, url, target?.name, e.localizedMessage)
                    target?.delete()
                    target = null
                } finally {
                    IoUtils.closeAll(inputStream, fos)
                }

                val file = target
                // Same codes as the asynchronous path: -3 for a missing or deleted file, -4 for an
                // MD5 mismatch, -5 for a non-200 status. Here they are reported inline on the
                // calling thread instead of through the main handler.
                if (file == null) {
                    val errorMsg = application.getString(R.string.fin_applet_applet_file_null)
                    retryDownload(
                        -3,
                        errorMsg,
                        id,
                        version,
                        sequence,
                        appletType,
                        fileMd5,
                        inGray,
                        frameworkVersion,
                        groupId,
                        url,
                        finRequest
                    )
                    return Result2(
                        null, ApiError.withError(application.getString(R.string.fin_applet_applet_file_null))
                    )
                }

                // The same file is returned to the caller through Result2 and also stored in the
                // holder by saveFileToRequest.
                if (fileMd5.isNotEmpty() && FileUtils.getMd5(file) != fileMd5) {
                    XLog.logResult(false, id, url, file.name, application.getString(R.string.fin_applet_applet_md5_failed))
                    val errorMsg = application.getString(R.string.fin_applet_applet_md5_failed)
                    retryDownload(
                        -4,
                        errorMsg,
                        id,
                        version,
                        sequence,
                        appletType,
                        fileMd5,
                        inGray,
                        frameworkVersion,
                        groupId,
                        url,
                        finRequest
                    )
                    return Result2(
                        null, ApiError.withError(application.getString(R.string.fin_applet_applet_md5_failed))
                    )
                }

                XLog.logResult(true, id, url, file.name, null)

                saveFileToRequest(finRequest, file)

                Result2(file, null)
            } else {
                val responseError = getResponseError(response.body()?.string())
                val apiError = if (responseError != null) {
                    ApiError(responseError.errcode, responseError.error)
                } else {
                    null
                }
                val errorMsg = apiError?.getErrorMsg(application).orEmpty()
                XLog.logResult(false, id, url, null, errorMsg)
                retryDownload(
                    -5, errorMsg, id, version, sequence, appletType, fileMd5, inGray, frameworkVersion, groupId, url,
                    finRequest
                )
                reportDownloadEvent(id, version, sequence, appletType, inGray, frameworkVersion, groupId, url, errorMsg)
                // apiError can be null here when the error body was not parseable, so the Result2
                // then carries neither a file nor an error.
                Result2(null, apiError)
            }
        } catch (e: Throwable) {
            val message = e.message ?: ""
            XLog.logResult(false, id, url, null, message)
            retryDownload(
                -2, message, id, version, sequence, appletType, fileMd5, inGray, frameworkVersion, groupId, url, finRequest
            )
            reportDownloadEvent(id, version, sequence, appletType, inGray, frameworkVersion, groupId, url, message)
            Result2(null, ApiError.withError(message))
        }
    }

    /**
     * Avoids a double slash: "/data/arch/" and "/data/arch" joined with "x.zip" both give
     * "/data/arch/x.zip".
     */
    fun joinPath(archivePath: String, archiveFileName: String): String {
        val path = archivePath.removeSuffix("/")
        return "$path/$archiveFileName"
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The trailing
     * separator stops "/data/archive2/x.zip" from counting as inside "/data/arch". An IOException
     * while resolving counts as outside.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            val basePath = dir.canonicalPath.removeSuffix(File.separator) + File.separator
            file.canonicalPath.startsWith(basePath)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Maps FinAppInfo fields onto the same values the FinApplet overload uses, then shares the
     * validation and download path.
     */
    fun downloadPackage(
        finAppInfo: FinAppInfo,
        pack: Package,
        callback: FinCallback<File>
    ) {
        val id = finAppInfo.appId.orEmpty()
        val version = finAppInfo.appVersion.orEmpty()
        val sequence = finAppInfo.sequence.orDefault(-1)
        val appletType = finAppInfo.appType.orEmpty()
        val fileMd5 = finAppInfo.md5.orEmpty()
        val inGray = finAppInfo.isGrayVersion
        val frameworkVersion = finAppInfo.frameworkVersion.orEmpty()
        val groupId = finAppInfo.groupId.orEmpty()
        enqueuePackageDownload(id, version, sequence, appletType, fileMd5, inGray,
            frameworkVersion, groupId, pack, callback)
    }

    /**
     * Same as the FinAppInfo overload, reading the fields from a stored FinApplet.
     */
    fun downloadPackage(
        finApplet: FinApplet,
        pack: Package,
        callback: FinCallback<File>
    ) {
        val id = finApplet.id.orEmpty()
        val version = finApplet.version.orEmpty()
        val sequence = finApplet.sequence.orDefault(-1)
        val appletType = finApplet.appletType.orEmpty()
        val fileMd5 = finApplet.fileMd5.orEmpty()
        val inGray = finApplet.inGrayRelease
        val frameworkVersion = finApplet.frameworkVersion.orEmpty()
        val groupId = finApplet.groupId.orEmpty()
        enqueuePackageDownload(id, version, sequence, appletType, fileMd5, inGray,
                frameworkVersion, groupId, pack, callback)
    }

    /**
     * Checks the package URL and file name before any network call, so an invalid package never
     * reaches the holder.
     */
    private fun enqueuePackageDownload(
        id: String,
        version: String,
        sequence: Int,
        appletType: String,
        fileMd5: String,
        inGray: Boolean,
        frameworkVersion: String,
        groupId: String,
        pkg: Package,
        callback: FinCallback<File>
    ) {
        val url = pkg.fileUrl.orEmpty()
        if (url.isBlank()) {
            callback.onError(11002, "File url is blank")
            return
        }
        // The explicit filename is preferred, then the name with ".zip" appended. For filename
        // blank and name "sub1", the target is "sub1.zip". If both are blank, error 11003 is
        // reported and the method returns.
        val filename = pkg.filename?.takeIf { it.isNotBlank() }
            ?: pkg.name?.takeIf { it.isNotBlank() }?.let { "$it.zip" } ?: run {
                callback.onError(11003, "Filename is blank")
                return
            }
        val archivePath = PathUtils.getArchivePath(
            application, storeConfig.storeName, id, appletType, version, fileMd5
        )
        // A server-supplied name such as "../../x.zip" resolves outside the archive directory and
        // is rejected with 11003 before anything is written.
        if (!isInsideDir(File(archivePath), File(joinPath(archivePath, filename)))) {
            callback.onError(11003, "Filename is invalid")
            return
        }
        val finRequest = FinRequest(
            url,
            Request.Builder().addCommonHeaders(
                storeConfig.sdkKey,
                storeConfig.fingerprint,
                storeConfig.cryptType
            )
                .addHeader("organId", groupId)
                .url(url)
                .build(),
            callback
        )
        finRequestManager.submit(finRequest) {
            enqueueSubpackageDownload(id, version, sequence, appletType, fileMd5, inGray,
                    frameworkVersion, groupId, pkg, url, filename, finRequest)
        }
    }

    /**
     * One asynchronous attempt for a subpackage, and the re-entry point for
     * retrySubpackageDownload. It writes into the same directory as the main archive, keyed by the
     * applet's MD5.
     */
    private fun enqueueSubpackageDownload(
        id: String,
        version: String,
        sequence: Int,
        appletType: String,
        fileMd5: String,
        inGray: Boolean,
        frameworkVersion: String,
        groupId: String,
        pkg: Package,
        url: String,
        filename: String,
        finRequest: FinRequest<File>
    ) {
        FinAppTrace.d(TAG, "downloadSubpackage finRequest : $finRequest")
        XLog.logStart(id, url)
        client.newCall(finRequest.request)
            .enqueue(object : Callback {
                // The subpackage codes run one higher than the main archive's: -3 for network
                // failure, -4 for a missing file, -5 for an MD5 mismatch, -6 for a non-200 status.
                override fun onFailure(call: Call, e: IOException) {
                    val message = e.message ?: ""
                    XLog.logResult(false, id, url, null, message)
                    retrySubpackageDownload(
                        -3,
                        message,
                        id,
                        version,
                        sequence,
                        appletType,
                        fileMd5,
                        inGray,
                        frameworkVersion,
                        groupId,
                        pkg,
                        url,
                        filename,
                        finRequest
                    )
                    reportDownloadEvent(
                        id,
                        version,
                        sequence,
                        appletType,
                        inGray,
                        frameworkVersion,
                        groupId,
                        url,
                        message
                    )
                }

                override fun onResponse(call: Call, response: Response) {
                    val code = response.code()
                    FinAppTrace.d(TAG, "statusCode : $code")
                    if (code == HttpURLConnection.HTTP_OK) {
                        val archivePath = PathUtils.getArchivePath(
                            application, storeConfig.storeName, id, appletType, version, fileMd5
                        )
                        val archiveDir = File(archivePath)
                        if (!archiveDir.exists()) {
                            try {
                                archiveDir.mkdirs()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        val archiveFileName = joinPath(archivePath, filename)
                        var target: File? = null
                        var inputStream: InputStream? = null
                        var fos: FileOutputStream? = null
                        try {
                            val body = response.body()!!
                            inputStream = body.byteStream()
                            target = File(archiveFileName)
                            fos = FileOutputStream(target)
                            val buffer = ByteArray(4096)
                            var readLength = inputStream.read(buffer)
                            while (readLength >= 0) {
                                fos.write(buffer, 0, readLength)
                                readLength = inputStream.read(buffer)
                            }
                            fos.flush()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            XLog.logResult(false, id, url, target?.name, e.localizedMessage)
                            target?.delete()
                            target = null
                        } finally {
                            IoUtils.closeAll(inputStream, fos)
                        }
                        // Verification uses the package's own MD5, not the applet-level fileMd5
                        // that selected the directory. An empty package MD5 skips the check.
                        val md5 = pkg.fileMd5.orEmpty()
                        val file = target
                        val md5Mismatch = file != null && md5.isNotEmpty() && FileUtils.getMd5(file) != md5
                        // The decision is posted to the main thread, like the main-archive path,
                        // after the stream has been closed on the callback thread.
                        mainHandler.post {
                            when {
                                file == null -> {
                                    val errorMsg = "Subpackage file is null"
                                    retrySubpackageDownload(
                                        -4,
                                        errorMsg,
                                        id, version, sequence, appletType, fileMd5, inGray, frameworkVersion,
                                        groupId, pkg, url, filename, finRequest
                                    )
                                }
                                md5Mismatch -> {
                                    val err = "Subpackage file md5 check failed"
                                    XLog.logResult(false, id, url, file.name, err)
                                    retrySubpackageDownload(
                                        -5,
                                        err, id, version, sequence, appletType, fileMd5, inGray, frameworkVersion,
                                        groupId, pkg, url, filename, finRequest
                                    )
                                }
                                else -> {
                                    XLog.logResult(true, id, url, file.name, null)
                                    submitFile(finRequest, file)
                                }
                            }
                        }
                    } else {
                        val responseError = getResponseError(response.body()?.string())
                        val apiError = if (responseError != null) {
                            ApiError(responseError.errcode, responseError.error)
                        } else {
                            null
                        }
                        val errorMsg = apiError?.getErrorMsg(application).orEmpty()
                        XLog.logResult(false, id, url, null, errorMsg)
                        retrySubpackageDownload(
                            -6,
                            errorMsg, id, version, sequence, appletType, fileMd5, inGray, frameworkVersion, groupId, pkg,
                            url, filename, finRequest
                        )
                        reportDownloadEvent(id, version, sequence, appletType, inGray, frameworkVersion, groupId,
                            url, errorMsg)
                    }
                }
            })
    }

    /**
     * Passes the failure code and message to the holder. If the holder invokes the lambda, a new
     * attempt starts with the request it supplies.
     */
    private fun retryDownload(
        code: Int,
        message: String,
        id: String,
        version: String,
        sequence: Int,
        appletType: String,
        fileMd5: String,
        inGray: Boolean,
        frameworkVersion: String,
        groupId: String,
        url: String,
        finRequest: FinRequest<File>
    ) {
        finRequestManager.retry(code, message, finRequest) {
            enqueueAppletDownload(id, version, sequence, appletType, fileMd5, inGray, frameworkVersion, groupId, url, it)
        }
    }

    /**
     * Subpackage counterpart of retryDownload. It keeps pkg and the resolved filename so a new
     * attempt writes to the same target.
     */
    private fun retrySubpackageDownload(
        code: Int,
        message: String,
        id: String,
        version: String,
        sequence: Int,
        appletType: String,
        fileMd5: String,
        inGray: Boolean,
        frameworkVersion: String,
        groupId: String,
        pkg: Package,
        url: String,
        filename: String,
        finRequest: FinRequest<File>
    ) {
        finRequestManager.retry(code, message, finRequest) {
            enqueueSubpackageDownload(id, version, sequence, appletType, fileMd5, inGray, frameworkVersion, groupId,
                    pkg, url, filename, it)
        }
    }

    /**
     * Only applets whose type is exactly "release" are recorded. Each record includes the store's
     * apiServer and the current wall-clock time in milliseconds.
     */
    private fun reportDownloadEvent(
        id: String,
        version: String,
        sequence: Int,
        appletType: String,
        inGray: Boolean,
        frameworkVersion: String,
        groupId: String,
        url: String,
        errorMsg: String
    ) {
        if (appletType == "release") {
            eventRecorder.record(id, version, sequence, inGray, frameworkVersion, groupId, storeConfig.apiServer, url, errorMsg,
                System.currentTimeMillis()
            )
        }
    }

    /**
     * Returns false when there is no valid stored record. Otherwise it returns true when no
     * unzipped info exists or its version, type or MD5 differs from the stored record.
     */
    fun needsUpdate(finAppInfo: FinAppInfo): Boolean {
        val appId = finAppInfo.appId
        val local = findLocalApplet(appId, finAppInfo.appType)
        if (local == null) {
            return false
        }

        val remoteVersion = local.version
        val remoteAppletType = local.appletType
        val remoteFileMd5 = local.fileMd5
        val remoteFrameworkVersion = local.frameworkVersion.orEmpty()
        val finStoreName = local.finStoreName.orEmpty()
        // The unzipped info is looked up under the store name and framework version taken from the
        // stored record, not from finAppInfo.
        val localAppletInfo = PathUtils.getUnzippedInfo(
            application,
            finStoreName,
            remoteFrameworkVersion,
            appId
        )
        return localAppletInfo == null
                || localAppletInfo.appVersion != remoteVersion
                || localAppletInfo.appType != remoteAppletType
                || localAppletInfo.appMd5 != remoteFileMd5
    }

    /**
     * Logs the list of stale archives first, then passes it to deleteFiles. When
     * findOldArchiveFiles bails out, that list is null.
     */
    fun deleteOldArchives(applet: FinApplet?) {
        val oldAppletArchiveFiles = findOldArchiveFiles(applet)
        FinAppTrace.d(TAG, "oldAppletArchiveFile : ${oldAppletArchiveFiles?.map { it.absolutePath }}")
        oldAppletArchiveFiles.deleteFiles()
    }

    /**
     * Passes the value 10 through to the holder unchanged, exactly as submitFile does for
     * subpackages.
     */
    private fun saveFileToRequest(finRequest: FinRequest<File>, file: File) {
        finRequestManager.setFile(finRequest, file, 10)
    }

    private fun submitFile(finRequest: FinRequest<File>, file: File) {
        finRequestManager.setFile(finRequest, file, 10)
    }

    /**
     * Returns the stored record only if it looks usable. Blank id or type gives null before the
     * store is queried.
     */
    fun findLocalApplet(appId: String?, appType: String?): FinApplet? {
        if (appId.isNullOrBlank() || appType.isNullOrBlank()) {
            return null
        }
        var applet = getRequestService().getApplet(appId)
        if (applet != null) {
            val packages = applet.packages
            if (packages.isNullOrEmpty()) {
                val path = applet.path
                // Without packages, the stored path must exist and must look like the main
                // archive. For appId "app1" and appType "release", it must contain "app1/release"
                // and end with "app1.zip".
                if (path.isNullOrEmpty() || applet.frameworkVersion == null ||
                    !path.contains("$appId/$appType") || !path.endsWith("${appId}.zip") ||
                    !File(path).exists()
                ) {
                    applet = null
                }
            } else {
                // With packages, the path is not checked, and only a non-null frameworkVersion is
                // required.
                if (applet.frameworkVersion == null) {
                    applet = null
                }
            }
        }
        return applet
    }

}
