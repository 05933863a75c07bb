/*
 * On entering, it records the service start event, initialises the app config with the start path
 * and then notifies the listener, so the config is in place before onServiceStart runs.
 */
package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.FinAppHomeActivity

class ServiceStartState(
        activity: FinAppHomeActivity,
        private val eventListener: OnEventListener,
        private val startPath: String?
) : BaseHomeState(activity) {
    private fun notifyServiceStart() {
        serviceBridge.recordEvent("on_service_start", upload = false)
        appConfig.initConfig(activity, startPath)
        eventListener.onServiceStart()
    }

    override fun onEnter() {
        super.onEnter()
        notifyServiceStart()
    }
}
