/*
 * Registers one API name and ignores every call made to it.
 */
package com.syvonix.lib.applet.api.camera

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class NoOpApi(activity: FinAppHomeActivity) : BaseApi(activity) {
    override fun apis(): Array<String> {
        return apiNames
    }

    /**
     * The arguments are never read and the callback is never called.
     */
    override fun invoke(event: String?, param: JSONObject?, callback: ICallback?) {

    }

    companion object {
        private val apiNames = arrayOf("")
    }
}
