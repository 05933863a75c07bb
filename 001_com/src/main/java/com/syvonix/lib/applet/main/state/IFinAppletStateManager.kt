package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.main.state.status.AppletStatus
import com.syvonix.lib.applet.model.Error

/** The load state of an applet screen and the steps that move it on. */
interface IFinAppletStateManager {

    /** The state the screen is in; it gets the screen's lifecycle. */
    val currentState: AppletStatus

    /** The applet's files (package and base library) are on the device. */
    fun onFrameworkLoaded()

    /** Shows the loading page until the applet can be launched; launches it once it can. */
    fun showLoading(force: Boolean)

    /** Shows [error]; with [hasDownloadedApplet] a running applet keeps running. */
    fun showError(error: Error, hasDownloadedApplet: Boolean)

    /** A load milestone of the main context (e.g. "download_applet_done"). */
    fun onLoadEvent(eventName: String)

    /** Records the launch event [eventName] (e.g. "cold_start") for the page at [pagePath]. */
    fun recordLaunchEvent(eventName: String, pagePath: String)
}
