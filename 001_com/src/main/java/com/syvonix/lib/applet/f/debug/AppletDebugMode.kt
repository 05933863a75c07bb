/*
 * Decides whether debugging is on for an applet. An enable or forbidden mode in the config settles
 * it outright. Any other mode reads the per-applet flag kept by DebugPrefs, and a null appId then
 * means off. The top-level function only forwards to the object.
 */
package com.syvonix.lib.applet.f.debug

import android.content.Context
import com.syvonix.lib.applet.client.FinAppConfig

object AppletDebugModeChecker {

    @JvmStatic
    fun isAppletDebugEnabled(context: Context, finAppConfig: FinAppConfig, appId: String?): Boolean {
        return when (finAppConfig.getAppletDebugMode()) {
            FinAppConfig.AppletDebugMode.appletDebugModeEnable -> true
            FinAppConfig.AppletDebugMode.appletDebugModeForbidden -> false
            else -> {
                if (appId != null) {
                    DebugPrefs(context, appId).isEnabled()
                } else {
                    false
                }
            }
        }
    }
}

/** Whether debugging is on for [appId] (see [AppletDebugModeChecker]). */
fun isAppletDebugEnabled(context: Context, finAppConfig: FinAppConfig, appId: String?): Boolean =
    AppletDebugModeChecker.isAppletDebugEnabled(context, finAppConfig, appId)
