package com.syvonix.lib.applet.modules.offline_package

import android.app.Activity
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.rest.model.Package
import java.io.File

/**
 * Supplies an offline applet's (sub)package files from the host instead of the store (set with
 * FinAppConfig.Builder.setOfflinePackageFactory).
 */
abstract class AbsOfflinePackageFactory {
    abstract fun getPackageFile(activity: Activity, info: FinAppInfo, pkg: Package, callback: FinCallback<File>)

    /** Whether a failed package may be requested again. */
    open fun retryIfError(): Boolean = false
}
