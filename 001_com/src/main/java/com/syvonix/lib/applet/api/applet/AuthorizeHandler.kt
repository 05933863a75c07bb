/*
 * Answers the "authorize" API call. authorize ignores its parameters and always reports success
 * with a null result, so no permission check happens here.
 */
package com.syvonix.lib.applet.api.applet

import android.app.Activity
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

internal class AuthorizeHandler(mActivity: Activity) : BaseApi(mActivity) {

    override fun apis(): Array<String> {
        return arrayOf("authorize")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "authorize" -> authorize(param, callback)
        }
    }

    private fun authorize(param: JSONObject, callback: ICallback) {
        callback.onSuccess(null)
    }

    companion object
}
