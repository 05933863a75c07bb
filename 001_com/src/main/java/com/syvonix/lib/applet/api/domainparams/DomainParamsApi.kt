/*
 * Answers the single bridge event getNonBusinessDomainHtmlParams with a JSON object describing the
 * current applet: its display name, its avatar and the URL the domain checker recorded under the
 * business key. The object goes back through the callback, and a JSON error reports failure
 * instead.
 */
package com.syvonix.lib.applet.api.domainparams

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppContextInner
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONException
import org.json.JSONObject

class DomainParamsApi(private val activity: FinAppHomeActivity) : BaseApi(activity) {

    private val appContext: FinAppContext = activity.appContext

    private fun sendHtmlParams(callback: ICallback) {
        val result = JSONObject()
        try {
            activity.mFinAppInfo.let {
                // A null or blank title falls back to appId, so a title of "  " yields the appId.
                result.put("appName", it.appTitle.takeIf { s -> !s.isNullOrBlank() } ?: it.appId)
                result.put("appAvatar", it.appAvatar)
                // With no domain checker the value is null, and org.json's put with a null value
                // removes the key, so url is then absent.
                result.put("url", (appContext as FinAppContextInner).getDomainChecker()?.getCheckedUrl("business"))
            }
            callback.onSuccess(result)
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onFail()
        }
    }

    override fun apis(): Array<String> {
        return arrayOf("getNonBusinessDomainHtmlParams")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Other events are ignored and their callback is never invoked.
        when (event) {
            "getNonBusinessDomainHtmlParams" -> sendHtmlParams(callback)
        }
    }
}
