package com.syvonix.lib.applet.main.state.status

/**
 * The applet is being fetched: its info, base library and package are loading and the loading
 * page is shown ([showLoading] shows it).
 */
class PendingState(private val showLoading: () -> Unit) : AppletStatus("pending") {
    override fun onLoadApplet() {
        showLoading()
    }
}

/** The applet's files are there and its JS service is starting. */
class ServiceLoadingStatus : AppletStatus("service_loading")

/**
 * The applet is launched. A new load of the same screen (a start of the running applet) relaunches
 * it with the new start parameters through [relaunch].
 */
class RunningState(private val relaunch: () -> Unit) : AppletStatus("running") {
    override fun onLoadApplet() {
        relaunch()
    }
}

/** Loading failed; the failure page stays shown, also when the screen comes back. */
class FailedState(private val showFailure: () -> Unit) : AppletStatus("failed") {
    override fun onResume() {
        showFailure()
    }
}
