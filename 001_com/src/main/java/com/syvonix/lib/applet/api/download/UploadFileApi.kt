package com.syvonix.lib.applet.api.download

import android.content.Context
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.illegalDomain
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContextInner
import com.syvonix.lib.applet.utils.HeaderUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * The "uploadFile" API: posts one local file (finfile:// or source path) as multipart/form-data
 * with the given form fields to a url of the applet's upload domains, and answers with the HTTP
 * status and the response text. A running upload can be aborted by its taskId.
 */
class UploadFileApi(context: Context, private val apiListener: ApiDispatcher) : BaseApi(context) {

    private val calls = ConcurrentHashMap<String, Call>()

    override fun apis(): Array<String> = arrayOf(UPLOAD_FILE)

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        val url = param.optString("url")
        val domainChecker = (apiListener.appContext as FinAppContextInner).getDomainChecker()
        if (domainChecker == null) {
            callback.onFail()
            return
        }
        val check = domainChecker.checkUploadUrl(url)
        if (!check.isLegal()) {
            illegalDomain(callback, event, check)
            return
        }
        val path = apiListener.appConfig.getLocalFileAbsolutePath(context, param.optString("filePath"))
        val file = path?.let { File(it) }
        if (file == null || !file.isFile) {
            callback.onFail(apiFail(event, "file not found"))
            return
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        param.optJSONObject("formData")?.let { form ->
            form.keys().forEach { key -> body.addFormDataPart(key, form.optString(key)) }
        }
        body.addFormDataPart(param.optString("name", "file"), file.name,
            RequestBody.create(MediaType.parse("application/octet-stream"), file))
        val request = Request.Builder().url(url).post(body.build())
        HeaderUtils.HeaderParser.parse(param.optJSONObject("header")).forEach { (k, v) -> request.header(k, v) }
        val taskId = param.optString("taskId")
        val call = apiListener.appContext.okHttpUtil.newCall(request.build())
        if (taskId.isNotEmpty()) calls[taskId] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                calls.remove(taskId)
                callback.onFail(apiFail(event, if (call.isCanceled) "abort" else e.message))
            }

            override fun onResponse(call: Call, response: Response) {
                calls.remove(taskId)
                val data = try {
                    response.body()?.string().orEmpty()
                } catch (e: IOException) {
                    callback.onFail(apiFail(event, if (call.isCanceled) "abort" else e.message))
                    return
                }
                val result = JSONObject()
                    .put("statusCode", response.code())
                    .put("data", data)
                callback.onSuccess(result)
            }
        })
    }

    /** Called from TaskAbortApi with the taskId the page passed in. */
    fun abort(taskId: String) {
        calls.remove(taskId)?.cancel()
    }

    override fun onDestroy() {
        calls.values.forEach { it.cancel() }
        calls.clear()
    }

    companion object {
        private const val UPLOAD_FILE = "uploadFile"
    }
}
