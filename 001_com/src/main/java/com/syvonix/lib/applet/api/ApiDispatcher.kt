package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.ipc.AppletRemoteService
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.sdk.api.IAppletHandler

/**
 * What API handlers get from the applet screen that dispatches to them: the applet's context and
 * config, the host app's handler, and the service of the host process.
 */
abstract class ApiDispatcher {

    abstract fun getAppContext(): FinAppContext

    abstract fun getAppConfig(): AppConfig

    val appContext: FinAppContext
        @JvmName("appContextValue") get() = getAppContext()

    val appConfig: AppConfig
        @JvmName("appConfigValue") get() = getAppConfig()

    /** Runs [action] with the host app's handler for [method]; nothing runs when the host has none. */
    abstract fun callRemote(method: String, action: (IAppletHandler) -> Unit)

    /** Runs [action] on the host process's applet service, for the operation [name]. */
    abstract fun apply(name: String, action: AppletRemoteService.() -> Unit)
}
