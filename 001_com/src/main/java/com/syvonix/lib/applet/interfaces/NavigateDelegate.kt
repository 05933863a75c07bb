package com.syvonix.lib.applet.interfaces

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo

/**
 * Lets the host resolve navigateToMiniProgram itself: it finds the target applet and opens it
 * through [Navigator]; the callback reports the outcome to the calling applet.
 */
interface NavigateDelegate {
    fun navigateToMiniProgram(
        context: Context, apiServer: String?, appId: String, startParams: FinAppInfo.StartParams?,
        fromAppId: String?, navigator: Navigator, callback: FinCallback<Map<String, Any>>
    )
}
