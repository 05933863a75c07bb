package com.syvonix.lib.applet.ipc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.common.gSon

/**
 * Opens the applet screen. The applet's info travels as JSON in the intent; a start failure is
 * passed along as [Error] so the screen shows it instead of loading.
 */
object AppletIpc {

    const val EXTRA_APP_INFO = "fin_applet_app_info"
    const val EXTRA_ERROR = "fin_applet_error"

    @JvmStatic
    @JvmOverloads
    fun launchApplet(
        context: Context,
        appInfo: FinAppInfo,
        error: Error? = null,
        isSingleTask: Boolean = false,
        isSingleProcess: Boolean = false
    ) {
        ProcessRegistry.register(Process.myPid(), appInfo)
        val intent = Intent(context, FinAppHomeActivity::class.java)
            .putExtra(EXTRA_APP_INFO, gSon.toJson(appInfo))
        if (error != null) intent.putExtra(EXTRA_ERROR, error)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (isSingleTask || !isSingleProcess) {
            // One screen per applet: a second start brings the running screen back.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        context.startActivity(intent)
    }

    /** The applet info the screen was started with, or null. */
    @JvmStatic
    fun readAppInfo(intent: Intent?): FinAppInfo? =
        intent?.getStringExtra(EXTRA_APP_INFO)?.let { gSon.fromJson(it, FinAppInfo::class.java) }

    @JvmStatic
    fun readError(intent: Intent?): Error? = intent?.getSerializableExtra(EXTRA_ERROR) as? Error
}
