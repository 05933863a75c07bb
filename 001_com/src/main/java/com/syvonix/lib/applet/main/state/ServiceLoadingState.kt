/*
 * Gets the applet service running when the screen enters this state. A ready service is left
 * alone. When the load options allow direct loading, the service is prepared and started once.
 * Otherwise service.html must exist under the applet source path, and a periodic task reloads and
 * restarts the service until it reports ready or the timeout action runs. The serviceLoading flag
 * and loadTimer are shared by loadService, the task callbacks and onExit, so a second task is not
 * scheduled while one is marked loading, and leaving the state stops the task.
 */
package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.utils.ScheduleUtils
import java.io.File
import java.util.concurrent.ScheduledExecutorService

class ServiceLoadingState(activity: FinAppHomeActivity) : BaseHomeState(activity) {

    /**
     * Blocks a second task: it is set before scheduling and cleared when the service is ready, on
     * timeout and in onExit.
     */
    private var serviceLoading = false
    private var loadTimer: ScheduledExecutorService? = null

    private fun loadService() {
        if (appService.isServiceReady()) {
            FinAppTrace.d(TAG, "loadService() isServiceReady")
        } else {
            if (appContext.loadOptions().loadsServiceDirectly()) {
                serviceBridge.recordEvent("load_service_start", upload = false)
                appService.prepare()
                appService.start(appInfo.startParams)
            } else {
                val sourcePath = appConfig.getMiniAppSourcePath(activity)
                val serviceHtml = File(sourcePath, "service.html")
                // Without service.html, error 12002 is reported and no task is scheduled.
                if (!serviceHtml.exists()) {
                    FinAppTrace.d(TAG, "loadService() service.html not found")
                    failureHandler.onServiceError(Error(
                            12002,
                            "",
                            activity.getString(R.string.fin_applet_service_file_not_found)
                    ), false)
                } else {
                    if (serviceLoading) {
                        FinAppTrace.d(TAG, "loadService() service is loading")
                    } else {
                        serviceLoading = true
                        loadTimer?.shutdown()
                        // Retry loading the service periodically until it is ready or the attempts run out
                        loadTimer = ScheduleUtils.runPeriodically(
                                periodicAction = { count, executor ->
                                    FinAppTrace.d(TAG, "loadService() period count : $count, isServiceReady : ${appService.isServiceReady()}")
                                    if (appService.isServiceReady()) {
                                        // Each run either ends the task by shutting down its own
                                        // executor once the service is ready, or reloads and
                                        // restarts the service with the current start parameters.
                                        serviceLoading = false
                                        executor.shutdown()
                                    } else {
                                        serviceBridge.recordEvent("load_service_start", upload = false)
                                        appService.reload()
                                        appService.start(appInfo.startParams)
                                    }
                                },
                                timeoutAction = {
                                    if (!appService.isServiceReady()) {
                                        // Error 12003 is reported only if the service is still not
                                        // ready at timeout. The flag is cleared either way, so a
                                        // later loadService can try again.
                                        failureHandler.onServiceError(Error(
                                                12003,
                                                "",
                                                activity.getString(R.string.fin_applet_service_timeout)
                                        ), false)
                                    }
                                    serviceLoading = false
                                },
                                timeout = 10,
                                initialDelay = 0,
                                period = 5000,
                                shutdownExecutor = true
                        )
                    }
                }
            }
        }
    }

    override fun onEnter() {
        super.onEnter()
        loadService()
    }

    override fun onExit() {
        super.onExit()
        // Leaving the state stops any running task and resets the flag, so the next onEnter
        // schedules a fresh one.
        loadTimer?.shutdown()
        serviceLoading = false
    }

    companion object {
        private const val TAG = "ServiceLoadingState"
    }
}
