package com.syvonix.lib.applet.modules.debug

import android.content.Context
import com.syvonix.lib.applet.f.debug.AppletDebugModeChecker
import com.syvonix.lib.applet.main.holder.AppContextHolder

/**
 * True when debugging (the debug console) is on for the applet [appId]: always for an applet run
 * for remote debugging, otherwise as the SDK config and the applet's stored debug flag say.
 */
fun isAppletDebugEnabled(context: Context, appId: String?, appType: String?): Boolean =
    appType == "remoteDebug" ||
        AppletDebugModeChecker.isAppletDebugEnabled(context, AppContextHolder.finAppConfig, appId)
