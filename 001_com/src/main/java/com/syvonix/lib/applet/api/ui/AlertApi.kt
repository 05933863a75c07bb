/*
 * Turns the two events into setting or clearing a pending unload message on one page of the host
 * activity's applet container, chosen by webviewId. Each event reports success only if that page
 * was reached, and failure otherwise.
 */
package com.syvonix.lib.applet.api.ui

import android.content.Context
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.util.orZero
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class AlertApi(context: Context) : BaseApi(context) {

    override fun apis(): Array<String> {
        return arrayOf("enableAlertBeforeUnload", "disableAlertBeforeUnload")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("AlertModule", "invoke event=$event param=$param")
        when (event) {
            "enableAlertBeforeUnload" -> {
                // optInt yields 0 when webviewId is absent, so a missing id targets page 0.
                val webviewId = param.optInt("webviewId").orZero()
                // optString yields an empty string for a missing key, so the message is never null
                // here.
                val message = param.optString("message") ?: ""
                if (setAlertBeforeUnload(webviewId, true, message)) {
                    callback.onSuccess(null)
                } else {
                    callback.onFail()
                }
            }
            "disableAlertBeforeUnload" -> {
                val webviewId = param.optInt("webviewId").orZero()
                if (setAlertBeforeUnload(webviewId, false)) {
                    callback.onSuccess(null)
                } else {
                    callback.onFail()
                }
            }
        }
    }

    /**
     * The context must be a FinAppHomeActivity, since the cast throws otherwise. The result starts
     * false and is set only inside the page block, and it is read as soon as invokeOnPage returns.
     * A page therefore counts as found only if the block has run by that point. With an unknown
     * webviewId the block does not run, the result stays false, and the caller reports onFail.
     */
    private fun setAlertBeforeUnload(webviewId: Int, enable: Boolean, message: String = ""): Boolean {
        var result = false
        (context as FinAppHomeActivity).finAppletContainer.invokeOnPage(webviewId) { page ->
            if (enable) {
                page.setPendingMessage(message)
            } else {
                page.clearPendingMessage()
            }
            result = true
        }
        return result
    }

    companion object

}
