/*
 * Answers "getMenuButtonBoundingClientRect" by finding the capsule's button container in the
 * hosting FinAppHomeActivity. It passes that container to MenuButtonRectCalculator and returns the
 * calculator's JSON through the callback.
 */
package com.syvonix.lib.applet.api.menu

import android.app.Activity
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

class MenuButtonRectApi(mActivity: Activity) : BaseApi(mActivity) {

    /**
     * Lazy, so the calculator is built only on the first rect request.
     */
    private val menuHandler: MenuButtonRectCalculator by lazy { MenuButtonRectCalculator(mActivity) }

    override fun apis(): Array<String> {
        return arrayOf(MENU_BUTTON_BOUNDING_CLIENT_RECT)
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            MENU_BUTTON_BOUNDING_CLIENT_RECT -> {
                fetchMenuButtonRect(callback)
            }
        }
    }

    /**
     * Fails when the context is not a FinAppHomeActivity or the capsule view has no button
     * container, and the calculator runs only when both checks pass.
     */
    private fun fetchMenuButtonRect(callback: ICallback) {
        val finAppHomeActivity = context as? FinAppHomeActivity
        if (finAppHomeActivity == null) {
            callback.onFail()
            return
        }

        val buttonContainer = finAppHomeActivity.finAppletContainer.getCapsuleView().buttonContainer
        if (buttonContainer == null) {
            callback.onFail()
            return
        }

        callback.onSuccess(menuHandler.getButtonRect(buttonContainer))
    }

    companion object {
        private const val MENU_BUTTON_BOUNDING_CLIENT_RECT = "getMenuButtonBoundingClientRect"
    }
}
