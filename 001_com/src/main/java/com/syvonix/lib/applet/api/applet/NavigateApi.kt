/*
 * Maps four navigation event names onto a NavigateModuleHandler built from the activity and
 * dispatcher, and forwards activity results to that same handler.
 */
package com.syvonix.lib.applet.api.applet

import android.content.Intent

import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.api.applet.NavigateModuleHandler as AppletNavigateModuleHandler

import org.json.JSONObject

class NavigateApi(activity: FinAppHomeActivity, apiListener: ApiDispatcher) :
    BaseApi(activity) {

    /**
     * Created on first use, whether that is an invoke or an activity result, so both paths share
     * one handler instance.
     */
    private val appletNavigateModuleHandler: AppletNavigateModuleHandler by lazy { AppletNavigateModuleHandler(activity, apiListener) }

    override fun apis(): Array<String> {
        return arrayOf("navigateToMiniProgram", "navigateBackMiniProgram", "goToMiniProgram", "exitMiniProgram")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // goToMiniProgram is served by navigateToApp, and exitMiniProgram by close, which gets no
        // param. Unknown events get no callback.
        when (event) {
            "navigateToMiniProgram" -> appletNavigateModuleHandler.navigateToMiniProgram(param, callback)
            "navigateBackMiniProgram" -> appletNavigateModuleHandler.navigateBackMiniProgram(param, callback)
            "goToMiniProgram" -> appletNavigateModuleHandler.navigateToApp(param, callback)
            "exitMiniProgram" -> appletNavigateModuleHandler.close(callback)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent, callback: ICallback) {
        appletNavigateModuleHandler.onActivityResult(requestCode, resultCode, data, callback)
    }
}
