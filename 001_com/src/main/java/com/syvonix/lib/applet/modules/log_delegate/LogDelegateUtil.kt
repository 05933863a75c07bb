package com.syvonix.lib.applet.modules.log_delegate

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.sdk.model.Performance

/** Writes the applet's performance records to the SDK log, tagged with the applet they belong to. */
object LogDelegateUtil {

    private const val TAG = "AppletPerformance"

    @JvmStatic
    fun sendPerformance(finAppInfo: FinAppInfo, performance: Performance) {
        FinAppTrace.d(TAG, "${finAppInfo.appId}@${finAppInfo.appVersion}: ${gSon.toJson(performance)}")
    }
}
