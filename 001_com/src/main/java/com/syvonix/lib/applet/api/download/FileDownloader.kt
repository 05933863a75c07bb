package com.syvonix.lib.applet.api.download

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.webkit.MimeTypeMap
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.api.unknownHost
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.util.OkHttpUtils
import com.syvonix.lib.applet.util.getExtensionFromMimeType
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContextInner
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.net.DefaultDispatcherProvider
import com.syvonix.lib.applet.utils.HeaderUtils
import com.syvonix.lib.applet.utils.IoUtils
import com.syvonix.lib.applet.utils.ProgressCallback
import com.syvonix.lib.applet.utils.ProgressUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class FileDownloader(
    private val context: Context,
    private val mApiListener: ApiDispatcher
) {

    /**
     * Default and upper bound, in milliseconds, for the connect, read and write timeouts (60 s).
     */
    private val timeoutMillis = 60 * 1000L
    /**
     * In-flight calls keyed by task key; written on the caller's thread and removed from OkHttp
     * callback threads, hence a concurrent map.
     */
    private val requests = ConcurrentHashMap<String, Call>()

    /**
     * Checks run in order: blank url, timeout clamp, target path prefix, url shape, then domain.
     * Each failure returns before any request is made, with either a bare onFail or a message.
     */
    fun downloadFile(event: String, param: JSONObject, callback: ICallback) {

        val container = (context as FinAppHomeActivity).getFinAppletContainer()
        val conf = container.getFinAppConfig()
        val url = param.optString("url")
        if (url.isBlank()) {
            callback.onFail()
            return
        }
        // optLong gives 0 when the key is absent, so a missing, zero, negative or too-large
        // timeout falls back to 60000; for example 5000 stays 5000 and 90000 becomes 60000.
        var timeout = param.optLong("timeout")
        // Check timeout
        if (1L <= timeout && timeout < timeoutMillis) {
            timeout = timeout
        } else {
            timeout = timeoutMillis
        }

        val targetFilePath = param.optString("filePath")
        if (targetFilePath.isNotEmpty() && !targetFilePath.startsWith("finfile://usr/")) {
            fail(callback, "permission denied, open $targetFilePath")
            return
        }
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            callback.onFail(apiFail(event, "Not a web url($url)"))
            return
        }

        val domainChecker = (mApiListener.getAppContext() as FinAppContextInner).getDomainChecker()
        // A missing domain checker counts as failure rather than skipping the check.
        if (domainChecker == null) {
            callback.onFail()
            return
        } else {
            val result = domainChecker.checkDownloadUrl(url)
            if (!result.isLegal()) {
                illegalDomain(callback, event, result)
                return
            }
        }

        var targetPath = mApiListener.getAppConfig().getMiniAppTempPathWithUserId(context)
        if (targetFilePath.isNotEmpty()) {
            targetPath = mApiListener.getAppConfig().getMiniAppUserDataPath(context)
        }
        if (TextUtils.isEmpty(targetPath)) {
            callback.onFail()
            return
        }

        val taskId = param.optString("taskId")
        val header = param.optJSONObject("header")
        // Later puts win, so per-call headers override the config headers, which override the
        // default User-Agent.
        val headerMap = mutableMapOf<String, String>().also {
            it["User-Agent"] = RequestModuleHandler.userAgent
            it.putAll(conf.getHeader() ?: mapOf())
            it.putAll(HeaderUtils.HeaderParser.parse(header))
        }
        val headers = Headers.of(headerMap)
        val request = Request.Builder().headers(headers).url(url).build()

        val client = ProgressUtils.withProgress(
            mApiListener.getAppContext().getOkHttpUtil().getOkHttpClient(), (object : ProgressCallback {
                // Shared by every progress callback of this one request and used only for
                // throttling.
                private var lastUpdate = 0L

                // Updates are sent at most every 200 ms, but the final one (done) always goes out.
                // Events are sent only while the map holds taskId itself; a call without a taskId
                // is stored under a random key, so it emits no progress events.
                override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
                    // 200ms刷新一次进度
                    if (System.currentTimeMillis() - lastUpdate < 200 && !done) {
                        return
                    }

                    lastUpdate = System.currentTimeMillis()

                    // 请求已经终止
                    if (!requests.containsKey(taskId)) {
                        return
                    }

                    val map = mutableMapOf<String, Any>()
                    map["taskId"] = taskId
                    // 防止除数为0
                    var progress = bytesRead * 100 / (if (contentLength != 0L) contentLength else 1)
                    // For example, 512 of 2048 bytes gives 25. An unknown length (-1) makes the
                    // quotient negative, so it is clamped to 0, while a length of 0 divides by 1
                    // and gives bytesRead*100.
                    if (progress < 0) {
                        progress = 0
                    }
                    map["progress"] = progress
                    map["totalBytesWritten"] = bytesRead
                    // A negative (unknown) length is reported as 0.
                    map["totalBytesExpectedToWrite"] = if (contentLength >= 0) contentLength else 0L

                    (context as FinAppHomeActivity).runOnUiThread(object : Runnable {
                        override fun run() {
                            (context as FinAppHomeActivity).subscribeHandler(
                                "onTaskProgressUpdate",
                                gSon.toJson(map), 0,
                                null
                            )
                        }
                    })
                }
            })
        ).newBuilder()
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(timeout, TimeUnit.MILLISECONDS)
            .writeTimeout(timeout, TimeUnit.MILLISECONDS)
            .dispatcher(DefaultDispatcherProvider().get())

        // Certificate trust is changed only when the config flag is set and the applet is local;
        // it is applied to the builder before build() below.
        if (conf.isIgnoreWebviewCertAuth && mApiListener.getAppContext().isLocalApplet()) {
            OkHttpUtils.trustAllCertificates(client)
        }

        var call = client.build().newCall(request)

        // With no taskId, a random unique key is used, so the call can still be tracked and cancelled
        // by cancelAll.
        val taskKey = if (taskId.isNotEmpty()) taskId else UUID.randomUUID().toString()
        // Registered before enqueue so that abortTask can reach the call at once.
        requests[taskKey] = call
        call.enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                (context as FinAppHomeActivity).runOnUiThread(object : Runnable {
                    override fun run() {
                        // UnknownHostException is checked first, so it is reported as a host
                        // failure even when the call reports isCanceled().
                        when {
                            e is UnknownHostException -> {
                                unknownHost(callback, "downloadFile:fail download fail:")
                            }

                            call.isCanceled() -> {
                                fail(callback, "abort")
                            }

                            e is SocketTimeoutException -> {
                                fail(callback, "fail:time out")
                            }

                            else -> {
                                fail(callback, e.message ?: "")
                            }
                        }
                    }
                })
                // Runs on the OkHttp thread, so the entry is removed before the UI runnable
                // reports the failure.
                requests.remove(taskKey)
            }

            // Runs on an OkHttp thread: it posts the headers to the UI first, writes the body to
            // disk synchronously here, then posts the result. The file is written and success is
            // reported for any status code; the caller gets statusCode to judge it.
            override fun onResponse(call: Call, response: Response) {
                // When the response headers are turned into a map below, repeated header names
                // keep only their last value.
                var tempFilePath: String? = null
                var responseFile: File? = null

                // 回调收到response header
                val responseHeader =
                    ((0 until response.headers().size()).map { response.headers().name(it) to response.headers().value(it) })
                        .toMap()
                (context as FinAppHomeActivity).runOnUiThread(object : Runnable {
                    override fun run() {
                        (context as FinAppHomeActivity).subscribeHandler(
                            "onTaskHeadersReceived",
                            gSon.toJson(
                                mapOf(
                                    "taskId" to taskId,
                                    "header" to responseHeader
                                )
                            ),
                            0,
                            null
                        )
                    }
                })

                var input: InputStream? = null
                var fos: FileOutputStream? = null
                try {
                    val body = response.body()
                    val mimeType = body?.contentType()?.toString()
                    // Parameters are dropped, so "text/plain; charset=utf-8" yields "text/plain".
                    val contentType = mimeType?.substringBefore(";") ?: ""

                    // 1. 先用 MimeTypeMap 获取
                    var extension: String? = MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(contentType)
                        ?.takeIf { it.isNotEmpty() }
                    // 2. 如果失败，再从 contentType 推断
                    if (extension.isNullOrEmpty()) {
                        extension = getExtensionFromMimeType(contentType)
                    }
                    // 3. 如果还是 bin，尝试从 Content-Disposition 获取
                    if (extension == "bin") {
                        // A "bin" result is treated as no answer so that Content-Disposition gets
                        // a chance; if the file name also gives nothing, bin is restored below.
                        extension = null
                    }
                    // 4. 最后尝试从文件名获取
                    if (extension.isNullOrEmpty()) {
                        val fileName = parseFileName(response)
                        // A name without a dot gives an empty extension here, which then falls
                        // back to bin.
                        extension = fileName?.substringAfterLast(".", "")
                    }
                    // 5. 如果仍未找到，用 bin 作为默认
                    if (extension.isNullOrEmpty()) {
                        extension = "bin"
                    }

                    val finalExtension = if (extension.isNotEmpty()) {
                        ".$extension"
                    } else {
                        extension
                    }
                    val fileName = when {
                        targetFilePath.isNotEmpty() -> {
                            targetFilePath.substringAfter("finfile://usr/")
                        }
                        else -> {
                            "tmp_${System.currentTimeMillis()}$finalExtension"
                        }
                    }

                    // 将响应流写到文件中
                    input = response.body()!!.byteStream()
                    responseFile = File(targetPath, fileName)
                    // Rejects names that resolve outside targetPath, such as ../x. The IOException
                    // is caught below and ends in onFail.
                    if (!isWithinDirectory(File(targetPath), responseFile)) {
                        throw IOException("Invalid file path: $fileName")
                    }

                    fos = FileOutputStream(responseFile)
                    val buffer = ByteArray(4096)
                    var len = input.read(buffer)
                    // read returns -1 at end of stream, which ends the loop.
                    while (len >= 0) {
                        fos.write(buffer, 0, len)
                        len = input.read(buffer)
                    }
                    fos.flush()
                    IoUtils.closeQuietly(input, fos)
                } catch (e: IOException) {
                    IoUtils.closeQuietly(input, fos)
                    // A null file makes the UI step below report onFail.
                    responseFile = null
                } catch (t: Throwable) {
                    IoUtils.closeQuietly(input, fos)
                    // Other throwables still close both streams but then propagate to OkHttp.
                    throw t
                }

                val statusCode = response.code()
                tempFilePath = if (responseFile != null) "finfile://${responseFile.name}" else null
                if (targetFilePath.isNotEmpty()) {
                    tempFilePath = if (responseFile != null) "finfile://usr/${responseFile.name}" else null
                }
                (context as FinAppHomeActivity).runOnUiThread(object : Runnable {
                    override fun run() {
                        if (tempFilePath.isNullOrBlank()) {
                            callback.onFail()
                        } else {
                            val result = JSONObject()
                            try {
                                result.put("statusCode", statusCode)
                                // With a filePath, the caller's own path is echoed back instead of
                                // tempFilePath.
                                if (targetFilePath.isNotEmpty()) {
                                    result.put("filePath", targetFilePath)
                                } else {
                                    result.put(
                                        "tempFilePath",
                                        tempFilePath
                                    )
                                }
                                callback.onSuccess(result)
                            } catch (e: JSONException) {
                                FinAppTrace.e(
                                    "DownloadModuleHandler",
                                    "downloadFile assemble result exception!"
                                )
                                callback.onFail()
                            }

                        }
                    }
                })
                requests.remove(taskKey)
            }

        })
    }

    /**
     * Canonical paths resolve .. and symlinks before the prefix test. Appending the separator
     * rejects the directory itself and siblings such as /data/usr2 when the base is /data/usr.
     */
    private fun isWithinDirectory(dir: File, file: File): Boolean {
        val base = dir.canonicalFile
        val target = file.canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

    /**
     * Takes the first parameter starting with filename and the text after its last =, then strips
     * a leading and trailing double quote and then single quote. For example, attachment;
     * filename="report.pdf" gives report.pdf. Returns null when the header or a value is missing.
     */
    private fun parseFileName(response: Response): String? {
        val contentDisposition = response.header("Content-Disposition") ?: return null

        return contentDisposition.split(";")
            .map { it.trim() }
            .find { it.startsWith("filename") }
            ?.split("=")
            ?.takeIf { it.size > 1 }
            ?.last()
            ?.removePrefix("\"")
            ?.removeSuffix("\"")
            ?.removePrefix("'")
            ?.removeSuffix("'")
    }

    /**
     * Cancelling makes onFailure report "abort", unless the error is an UnknownHostException.
     * Removing the key stops further progress events. Unknown keys are ignored.
     */
    fun abortTask(taskId: String) {
        requests[taskId]?.cancel()
        requests.remove(taskId)
    }

    /**
     * Cancels every tracked call, including those stored under random keys, then empties the map.
     */
    fun cancelAll() {
        requests.values.forEach { it.cancel() }
        requests.clear()
    }

    companion object
}
