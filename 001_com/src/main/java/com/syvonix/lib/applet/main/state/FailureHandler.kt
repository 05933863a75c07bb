package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.page.PageCore

/** Turns launch, page and service failures into the screen's error state. */
class FailureHandler(
    private val activity: FinAppHomeActivity,
    private val stateManager: IFinAppletStateManager
) {

    /** The launch of kind [launchType] (e.g. "hot_start") failed with [message]. */
    fun onLaunchFailed(launchType: String, message: String) {
        val text = message.ifBlank { activity.getString(R.string.fin_applet_page_not_found) }
        stateManager.showError(Error(12004, launchType, text), true)
    }

    /** The page of [pageCore] failed to load with [error]. */
    fun onPageError(pageCore: PageCore, error: String) {
        stateManager.showError(Error(12005, pageCore.path, error), false)
    }

    /** The JS service failed; [hasDownloadedApplet] as for the state manager. */
    fun onServiceError(error: Error, hasDownloadedApplet: Boolean) {
        stateManager.showError(error, hasDownloadedApplet)
    }
}
