package com.syvonix.lib.applet.modules.common

import android.content.Context
import com.syvonix.lib.applet.main.FinAppHomeActivity

/** The host app and, on an applet screen, the applet it shows. */
class AppInfo(private val context: Context) {

    /** The applet's id when [context] is an applet screen. */
    fun getAppId(): String? = (context as? FinAppHomeActivity)?.appContext?.appId

    /** The host app's version name. */
    fun getAppVersion(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    fun getPackageName(): String = context.packageName
}
