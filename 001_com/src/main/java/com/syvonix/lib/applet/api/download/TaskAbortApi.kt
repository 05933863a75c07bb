/*
 * Cancels a running request, download or upload by taskId, and picks the handler from the "type"
 * parameter.
 */
package com.syvonix.lib.applet.api.download

import android.content.Context
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

internal class TaskAbortApi(
    context: Context,
    private val requestHandler: RequestApi?,
    private val downloadHandler: DownloadFileApi?,
    private val uploadHandler: UploadFileApi?
) : BaseApi(context) {

    override fun apis(): Array<String> {
        return arrayOf(TASK_ABORT)
    }

    /**
     * Nothing happens, and the callback is never called, when taskId is missing or empty, when
     * type matches none of the three constants, or when the matching handler is null.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback?) {
        // Type defaults to "request", so {"taskId":"t1"} with no type goes to
        // requestHandler.cancelTask("t1").
        val type = param.optString(PARAM_TYPE, TYPE_REQUEST)
        val operationId = param.optString(PARAM_TASK_ID)
        if (!operationId.isNullOrEmpty() && type != null) {
            when (type) {
                TYPE_REQUEST -> requestHandler?.cancelTask(operationId)
                TYPE_DOWNLOAD_FILE -> downloadHandler?.abort(operationId)
                TYPE_UPLOAD_FILE -> uploadHandler?.abort(operationId)
            }
        }

    }

    companion object {
        private const val TASK_ABORT = "taskAbort"

        private const val PARAM_TYPE = "type"
        private const val PARAM_TASK_ID = "taskId"

        private const val TYPE_REQUEST = "request"
        private const val TYPE_DOWNLOAD_FILE = "downloadFile"
        private const val TYPE_UPLOAD_FILE = "uploadFile"
    }
}
