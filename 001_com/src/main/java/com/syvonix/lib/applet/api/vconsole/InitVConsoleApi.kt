/*
 * Handles the initVConsole bridge event. When VConsoleManager reports the console enabled for this
 * activity, it starts the container's console manager and replies with success and no data.
 * Otherwise it replies with failure, and other events get no reply.
 */
package com.syvonix.lib.applet.api.vconsole

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.view.g.VConsoleManager
import org.json.JSONObject

class InitVConsoleApi(private val activity: FinAppHomeActivity) : BaseApi(activity) {

    override fun apis(): Array<String> {
        return arrayOf("initVConsole")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "initVConsole" -> {
                if (VConsoleManager.isEnabled(activity)) {
                    activity.finAppletContainer.getVConsoleManager().initVConsole()
                    callback.onSuccess(null)
                } else {
                    callback.onFail()
                }
            }
            else -> {

            }
        }
    }
}
