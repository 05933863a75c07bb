package com.syvonix.lib.applet.utils

import android.content.Context
import com.syvonix.lib.applet.modules.common.AppInfo

object AppUtils {
    /** The host app's version name. */
    @JvmStatic
    fun getAppVersion(context: Context): String = AppInfo(context).getAppVersion()
}
