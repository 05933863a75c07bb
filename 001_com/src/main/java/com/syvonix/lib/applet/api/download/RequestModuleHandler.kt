/*
 * Turns a JSON request description from the applet into an OkHttp call, runs it and reports the
 * outcome through ICallback on the main thread. request first checks the URL with the domain
 * checker and then merges the headers. It picks the method and body, then derives a client from
 * the shared lazy one, adding a per-call timeout, socket factory and cookie interceptor as needed.
 * Each call is kept in requests under its taskId, or a random UUID, until it completes, so
 * cancelTask and cancelAll can abort it.
 */
package com.syvonix.lib.applet.api.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.api.unknownHost
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.cookie.AppletCookieJar
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppContextInner
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.util.OkHttpUtils
import com.syvonix.lib.applet.utils.HeaderUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory

internal class RequestModuleHandler(private val context: Context, private val appContext: FinAppContext) {
    companion object {
        private const val TAG = "RequestModuleHandler"

        /**
         * Rebuilt on every read from the device's Android release, brand and model; the rest of
         * the string is fixed.
         */
        val userAgent: String
            get() {
                val releaseVersion = android.os.Build.VERSION.RELEASE
                val brand = android.os.Build.BRAND
                val model = android.os.Build.MODEL
                return "Mozilla/5.0 (Linux; Android $releaseVersion; $brand $model) AppleWebKit/537.36 (KHTML, like Gecko) Mobile/15A372 Chrome/67.0.3396.99 Safari/537.36"
            }
    }

    /**
     * Default timeout and upper bound: 60,000 ms; getClientWithTimeout applies only smaller
     * positive values.
     */
    private val timeoutMillis = 60 * 1000L

    /**
     * Built once on first use, with its own AppletCookieJar; trustAllCertificates is applied only
     * when the config ignores webview cert auth and the applet is local.
     */
    private val okHttpClient by lazy {
        appContext.getOkHttpUtil()
            .client
            .newBuilder()
            // 统一设置各项超时时间
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .cookieJar(AppletCookieJar())
            .apply {
                if (appContext.getFinAppConfig().isIgnoreWebviewCertAuth && appContext.isLocalApplet()) {
                    OkHttpUtils.trustAllCertificates(this)
                }
            }
            .build()
    }

    /**
     * All ICallback calls are posted here, so JavaScript always gets results on the main thread.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Concurrent because OkHttp callback threads remove entries while cancelTask and cancelAll run
     * on other threads.
     */
    private val requests = ConcurrentHashMap<String, Call>()

    /**
     * A non-null socketFactory also switches from enqueue to a blocking execute on the calling
     * thread.
     */
    fun request(event: String, param: JSONObject, callback: ICallback, socketFactory: SocketFactory? = null) {
        // This cast sits before the try, so a context that is not a FinAppHomeActivity throws to
        // the caller instead of reaching callback.onFail.
        val container = (context as FinAppHomeActivity).getFinAppletContainer()
        val finAppConfig = container.getFinAppConfig()

        try {
            val url = param.optString("url")
            val domainChecker = (appContext as FinAppContextInner).getDomainChecker() ?: run {
                callback.onFail()
                return
            }
            val checkResult = domainChecker.checkRequestUrl(url)
            // An illegal domain is reported and no request is built.
            if (!checkResult.isLegal()) {
                callback.illegalDomain(event, checkResult)
                return
            }
            val header = param.optJSONObject("header")
            val data = param.optString("data")

            // Only the first buffer counts, and only when its key is "data" and its base64 is
            // non-blank; the decoded bytes then replace the data string as body.
            val newNativeBuffers = param.optJSONArray("__nativeBuffers__")
            var byteArray: ByteArray? = null
            if (newNativeBuffers != null &&
                newNativeBuffers.length() > 0
            ) {
                newNativeBuffers.optJSONObject(0)?.let { dataJson ->
                    dataJson.optString("key")?.let { key ->
                        dataJson.optString("base64")?.let { encode ->
                            if (key == "data" && encode.isNotBlank()) {
                                byteArray = Base64.decode(encode, Base64.NO_WRAP)
                            }
                        }
                    }
                }
            }
            val responseType = param.optString("responseType")
            // Later puts win: config headers override the default User-Agent, and the caller's
            // header object overrides both.
            val headersMap = mutableMapOf("User-Agent" to userAgent).apply {
                putAll(finAppConfig.getHeader() ?: emptyMap())
                putAll(HeaderUtils.HeaderParser.parse(header))
            }

            val requestHeader = Headers.of(headersMap)
            val builder = Request.Builder()
                .headers(requestHeader)
            val method = param.optString("method")
            val taskId = param.optString("taskId")
            // Missing timeout reads as 0, which keeps the 60 s default.
            val timeout = param.optLong("timeout")
            val requestMethod = if (TextUtils.isEmpty(method)) "GET" else method

            // Only the exact string "GET" takes this branch, while HEAD below is matched ignoring
            // case.
            if ("GET" == requestMethod) {
                // GET 请求
                builder.url(url).get()
            } else {
                // Content-Type is read only from the lowercase "content-type" key; without it the
                // string body has no media type.
                val mediaType = if (!TextUtils.isEmpty(header?.optString("content-type"))) {
                    header?.optString("content-type")?.let { MediaType.parse(it) }
                } else {
                    null
                }
                // A native byte body is always sent without a media type.
                val requestBody = byteArray?.let { RequestBody.create(null, it) } ?: RequestBody.create(mediaType, data)
                builder.url(url)
                if (requestMethod.equals("head", true)) {
                    // HEAD 请求不带请求体
                    builder.head()
                } else {
                    builder.method(requestMethod, requestBody)
                }
            }

            val request = builder.build()
            var okClient = getClientWithTimeout(timeout)
            if (socketFactory != null) {
                okClient = okClient.newBuilder().socketFactory(socketFactory).build()
            }
            // The CookieInterceptor is added only when the merged headers carry a non-empty
            // Cookie, and it sets that same value on the request again.
            if (!requestHeader.get("Cookie").isNullOrEmpty()) {
                okClient = okClient.newBuilder()
                    .addInterceptor(CookieInterceptor(requestHeader))
                    .build()
            }
            val call = okClient.newCall(request)

            // Calls without a taskId get a UUID, so they can still be removed on completion but
            // cannot be cancelled by cancelTask.
            val requestId = if (taskId.isNullOrEmpty()) UUID.randomUUID().toString() else taskId
            requests[requestId] = call
            val requestCallback = object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // UnknownHostException is checked first, even for a cancelled call. A
                    // cancelled call then gives "abort", a SocketTimeoutException gives "time out"
                    // and anything else a plain failure.
                    handler.post {
                        when (e) {
                            is UnknownHostException -> callback.unknownHost("request:fail")
                            else -> {
                                when {
                                    call.isCanceled() -> callback.fail("abort")
                                    e is SocketTimeoutException -> callback.fail("time out")
                                    else -> callback.onFail()
                                }
                            }
                        }
                        FinAppTrace.e(TAG, "request onFailure : ${e.localizedMessage}")
                    }
                    // Removal runs on the callback thread, not in the posted block.
                    requests.remove(requestId)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val result = JSONObject().apply {
                            put("statusCode", response.code())
                            val respBody = response.body()?.let {
                                when (responseType) {
                                    "arraybuffer" -> {
                                        // Byte bodies are sent as text such as "[1, -1]" for the
                                        // bytes 0x01 and 0xFF, since Java bytes are signed.
                                        Arrays.toString(it.bytes())
                                    }
                                    else -> it.string()
                                }
                            } ?: ""
                            FinAppTrace.d(TAG, "data length : ${respBody.length}")
                            put("data", respBody)
                            val netHeader = response.headers()
                            val headerObj = JSONObject().apply {
                                // Repeated headers (several Set-Cookie) keep every value, joined by ", ".
                                for (name in netHeader.names()) {
                                    put(name, netHeader.values(name).joinToString(", "))
                                }
                            }
                            // Posted before onSuccess on the same looper, so the page always sees
                            // onTaskHeadersReceived first; it carries taskId as given, which may
                            // be empty.
                            handler.post {
                                (context as FinAppHomeActivity).subscribeHandler(
                                    "onTaskHeadersReceived",
                                    JSONObject().put("taskId", taskId).put("header", headerObj).toString(),
                                    0,
                                    null
                                )
                            }
                            // Set-Cookie values are also kept as a separate array, one entry per
                            // header.
                            val cookies = JSONArray(response.headers("Set-Cookie"))
                            put("cookies", cookies)
                            put("header", headerObj)
                        }
                        handler.post {
                            callback.onSuccess(result)
                            FinAppTrace.d(TAG, "request onResponse : $result")
                        }
                    } catch (e: JSONException) {
                        handler.post {
                            FinAppTrace.e(TAG, "request onResponse : $e")
                            callback.onFail()
                        }
                    } catch (e: IOException) {
                        // The body could not be read (the connection dropped): answered as a failed request.
                        onFailure(call, e)
                    }
                    requests.remove(requestId)
                }
            }

            // This branch runs synchronously, so both callbacks are invoked on this thread before
            // request returns.
            if (socketFactory != null) {
                try {
                    requestCallback.onResponse(call, call.execute())
                } catch (e: IOException) {
                    requestCallback.onFailure(call, e)
                }
            } else {
                call.enqueue(requestCallback)
            }
        } catch (e: Exception) {
            // Catches setup errors such as an unparsable URL or invalid header, which OkHttp
            // rejects with IllegalArgumentException.
            e.printStackTrace()
            callback.onFail()
        }
    }

    /**
     * Example: a timeout of 5000 gives a client with 5000 ms for connect, read and write, while 0,
     * negatives or 60000 and above reuse the shared client.
     */
    private fun getClientWithTimeout(timeout: Long): OkHttpClient =
        if (1 <= timeout && timeoutMillis > timeout) {
            okHttpClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build()
        } else {
            okHttpClient
        }

    /**
     * An unknown id does nothing; a cancelled enqueued call still reaches onFailure and reports
     * "abort".
     */
    fun cancelTask(taskId: String) {
        requests[taskId]?.cancel()
        requests.remove(taskId)
    }

    /**
     * Cancels each stored call, then clears the map.
     */
    fun cancelAll() {
        requests.values.forEach {
            it.cancel()
        }
        requests.clear()
    }
}
