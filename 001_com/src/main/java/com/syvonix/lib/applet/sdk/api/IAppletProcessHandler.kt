package com.syvonix.lib.applet.sdk.api

import android.app.Activity

/** Host hooks run inside the applet process. */
interface IAppletProcessHandler {
    /** True when the host handled the tap on the more button itself. */
    fun onNavigationBarMoreButtonClicked(activity: Activity, appId: String): Boolean
}
