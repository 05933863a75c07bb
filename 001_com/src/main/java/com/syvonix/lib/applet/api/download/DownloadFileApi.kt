/*
 * Exposes one "downloadFile" event to the applet API layer. Each call, with its parameters and
 * callback, goes to a single FileDownloader built from the context and dispatcher, and abort and
 * onDestroy send cancellation to that same downloader.
 */
package com.syvonix.lib.applet.api.download

import android.content.Context
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

class DownloadFileApi(context: Context?, apiListener: ApiDispatcher) : BaseApi(context) {

    /**
     * The context must not be null here, or construction throws.
     */
    private val downloader =
        FileDownloader(context!!, apiListener)


    override fun apis(): Array<String> {
        return arrayOf(DOWNLOAD_FILE)
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            DOWNLOAD_FILE -> startDownload(event, param, callback)
            else -> callback.onFail()
        }
    }

    override fun onDestroy() {
        downloader.cancelAll()
    }

    private fun startDownload(event: String, param: JSONObject, callback: ICallback) {
        downloader.downloadFile(event, param, callback)
    }

    fun abort(taskId: String) {
        downloader.abortTask(taskId)
    }

    companion object {
        private const val DOWNLOAD_FILE = "downloadFile"
    }

}
