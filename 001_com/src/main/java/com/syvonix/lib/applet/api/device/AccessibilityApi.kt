/*
 * Answers checkIsOpenAccessibility with a JSON object whose open flag tells whether a
 * spoken-feedback accessibility service is running.
 */
package com.syvonix.lib.applet.api.device

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

internal class AccessibilityApi(context: Context) : BaseApi(context) {

    companion object {
        private const val TAG = "InnerApi"
    }

    override fun apis(): Array<String> {
        return arrayOf("checkIsOpenAccessibility")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Other event names are ignored, with no callback.
        when (event) {
            "checkIsOpenAccessibility" -> {
                checkAccessibility(callback)
            }
        }
    }

    private fun checkAccessibility(callback: ICallback) {
        val am =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        // If there is no AccessibilityManager, both flags are false, so the answer is open=false
        // rather than an error.
        val isAccessibilityEnabled = am?.isEnabled ?: false
        val isExploreByTouchEnabled = am?.isTouchExplorationEnabled ?: false
        // True only when accessibility is on, touch exploration is on, and at least one enabled
        // service gives spoken feedback; the service list is queried only when both flags hold.
        val isAccessibilityServiceEnabled: Boolean =
            if (isAccessibilityEnabled && isExploreByTouchEnabled) {
                val serviceInfos = am?.getEnabledAccessibilityServiceList(
                    AccessibilityServiceInfo.FEEDBACK_SPOKEN
                )
                !serviceInfos.isNullOrEmpty()
            } else {
                false
            }
        val res = JSONObject().put("open", isAccessibilityServiceEnabled)
        FinAppTrace.d(TAG, "checkIsOpenAccessibility res : $res")
        callback.onSuccess(res)
    }
}
