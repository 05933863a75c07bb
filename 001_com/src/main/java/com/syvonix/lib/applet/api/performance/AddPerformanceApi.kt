/*
 * Handles the addPerformance bridge call by decoding the performances JSON array with Gson into
 * Performance objects and passing each one, in order, to the app's performanceManager; a missing
 * or non-array performances field does nothing.
 */
package com.syvonix.lib.applet.api.performance

import android.content.Context

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.sdk.model.Performance
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

internal class AddPerformanceApi(
    context: Context,
    private val appContext: FinAppContext
) : BaseApi(context) {
    companion object {
        /**
         * A TypeToken subclass keeps the List<Performance> element type available at runtime, so
         * Gson builds Performance objects rather than plain maps.
         */
        private class PerformanceListType : TypeToken<List<Performance>>()
    }

    override fun apis(): Array<String> {
        return arrayOf("addPerformance")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback?) {
        param.optJSONArray("performances")?.let {
            val performances: List<Performance> = getGSon().fromJson(it.toString(), PerformanceListType().type)
            performances.forEach { perf ->
                appContext.performanceManager.addPerformance(perf)
            }
        }
    }
}
