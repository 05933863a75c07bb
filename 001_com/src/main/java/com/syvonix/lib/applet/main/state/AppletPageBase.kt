package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer

/**
 * Base of the applet screen's launch and load states: gives each state the screen and what it
 * hosts (applet info, configs, container). [onEnter]/[onExit] mark entering and leaving the
 * state; [start] begins a launcher's work.
 */
abstract class AppletPageBase(protected val activity: FinAppHomeActivity) {

    protected val container: FinAppletContainer
        get() = activity.finAppletContainer

    protected val appContext: FinAppContext
        get() = activity.appContext

    protected val appConfig: AppConfig
        get() = activity.mAppConfig

    protected val finAppInfo: FinAppInfo
        get() = activity.mFinAppInfo

    /** The applet info the screen currently runs. */
    protected val currentAppInfo: FinAppInfo
        get() = activity.mFinAppInfo

    protected val finAppConfig: FinAppConfig
        get() = appContext.finAppConfig

    protected val finStoreConfig: FinStoreConfig
        get() = finAppInfo.finStoreConfig

    /** Set while the state is the current one. */
    var isActive: Boolean = false
        private set

    open fun onEnter() {
        isActive = true
    }

    open fun onExit() {
        isActive = false
    }

    open fun start() {
        if (!isActive) onEnter()
    }
}
