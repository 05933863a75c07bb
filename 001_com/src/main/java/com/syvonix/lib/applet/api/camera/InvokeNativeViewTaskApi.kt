/*
 * Forwards invokeNativeViewTask to the activity's current page, passing the whole param serialized
 * as a string together with the callback.
 */
package com.syvonix.lib.applet.api.camera

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class InvokeNativeViewTaskApi(private val homeActivity: FinAppHomeActivity) : BaseApi(homeActivity) {
    override fun apis(): Array<String> {
        return arrayOf("invokeNativeViewTask")
    }

    override fun invoke(event: String?, param: JSONObject, callback: ICallback?) {
        val pageWebView = homeActivity.currentPage
        // With no current page nothing is forwarded and the callback is not called.
        if (pageWebView != null) {
            pageWebView.invokeOnCurrentPage(param.toString(), callback)
        }
    }
}
