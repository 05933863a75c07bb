package com.syvonix.lib.applet.main.state

import android.view.View
import android.widget.TextView
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.RunningApplets
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.loader.LoaderCallbacks
import com.syvonix.lib.applet.main.loader.LoaderRegistry
import com.syvonix.lib.applet.main.state.status.AppletStatus
import com.syvonix.lib.applet.main.state.status.FailedState
import com.syvonix.lib.applet.main.state.status.PendingState
import com.syvonix.lib.applet.main.state.status.RunningState
import com.syvonix.lib.applet.main.state.status.ServiceLoadingStatus
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.common.eventRecorder

/**
 * The load state machine of one applet screen:
 * pending (files loading, loading page shown) → service loading (files there, JS service starting,
 * [ServiceLoadingState]) → running (service ready: the applet is launched through [AppLaunchState]);
 * any step can end in failed (failure page shown).
 */
class AppletStateManager(private val activity: FinAppHomeActivity) : IFinAppletStateManager {

    override var currentState: AppletStatus = PendingState { showLoadingLayout() }
        private set

    private var frameworkLoaded = false
    private var serviceLoadingState: ServiceLoadingState? = null

    private val container
        get() = activity.finAppletContainer

    private val loader: LoaderCallbacks?
        get() = LoaderRegistry.get(activity)

    private fun isServiceReady(): Boolean {
        var ready = false
        loader?.dispatch({ ready = it.appService.isServiceReady() })
        return ready
    }

    override fun onFrameworkLoaded() {
        frameworkLoaded = true
        activity.runOnUiThread {
            if (currentState is PendingState) {
                if (isServiceReady()) {
                    launch()
                } else {
                    currentState = ServiceLoadingStatus()
                    serviceLoadingState = ServiceLoadingState(activity).also { it.start() }
                }
            }
        }
    }

    override fun showLoading(force: Boolean) {
        activity.runOnUiThread {
            when {
                currentState is RunningState || currentState is FailedState -> {
                    if (force) showLoadingLayout()
                }
                frameworkLoaded && isServiceReady() -> launch()
                else -> showLoadingLayout()
            }
        }
    }

    /** Starts the applet's first page and marks the screen running. */
    private fun launch() {
        serviceLoadingState?.onExit()
        serviceLoadingState = null
        AppLaunchState(activity, false).start()
        container.loadingPage.visibility = View.GONE
        currentState = RunningState { AppLaunchState(activity, true).start() }
        loader?.recordStartEvent()
        RunningApplets.lifecycleCallback?.onInitComplete(activity.appId)
        // The start's caller is told here when the SDK runs in this process.
        if (FinAppClient.isInitialized()) FinAppClient.manager.onAppletInitComplete(activity.appId)
    }

    override fun showError(error: Error, hasDownloadedApplet: Boolean) {
        activity.runOnUiThread {
            if (hasDownloadedApplet && currentState is RunningState) {
                // The applet already runs from its downloaded files; the failed update does not stop it.
                FinAppTrace.e(TAG, "load error while running: ${error.code} ${error.message}")
                return@runOnUiThread
            }
            serviceLoadingState?.onExit()
            serviceLoadingState = null
            currentState = FailedState { showFailureLayout(error) }
            showFailureLayout(error)
            RunningApplets.lifecycleCallback?.onFailure(activity.appId, error.message.orEmpty())
            if (FinAppClient.isInitialized()) {
                FinAppClient.manager.onAppletLoadFail(activity.appId, error.code, error.message.orEmpty())
            }
        }
    }

    override fun onLoadEvent(eventName: String) {
        FinAppTrace.d(TAG, "load event $eventName in state $currentState")
        container.appDataSource.getLoadState().onEvent(eventName)
    }

    override fun recordLaunchEvent(eventName: String, pagePath: String) {
        val dataSource = container.appDataSource
        dataSource.markColdStartRecorded()
        val info = container.finAppInfo
        val now = System.currentTimeMillis()
        eventRecorder.store(
            eventName, info.appId, info.appVersion, info.sequence, info.isGrayVersion, info.frameworkVersion,
            info.groupId, info.finStoreConfig.apiServer, now,
            mapOf("path" to pagePath, "duration" to now - dataSource.getAppStartTime())
        )
    }

    private fun showLoadingLayout() {
        val page = container.loadingPage
        page.visibility = View.VISIBLE
        page.failureLayout.visibility = View.GONE
        page.loadingLayout.visibility = View.VISIBLE
    }

    private fun showFailureLayout(error: Error) {
        val page = container.loadingPage
        page.visibility = View.VISIBLE
        page.loadingLayout.visibility = View.GONE
        page.failureLayout.visibility = View.VISIBLE
        (page.failureLayout as? TextView)?.text =
            listOfNotNull(error.title, error.message).filter { it.isNotBlank() }.joinToString("\n")
    }

    companion object {
        private const val TAG = "AppletStateManager"
    }
}
