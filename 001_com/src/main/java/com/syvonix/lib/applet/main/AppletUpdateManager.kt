package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.main.loader.LoaderRegistry
import org.json.JSONObject

/**
 * Tells the applet's JS update manager whether a new version exists ("onCheckForUpdate") and, for
 * a new version, whether it was downloaded ("onUpdateReady") or not ("onUpdateFailed"). Events
 * wait until the applet's onLaunch has run. Called on the main thread.
 */
class AppletUpdateManager(private val activity: FinAppHomeActivity) {

    private var launchCalled = false
    private var hasNewVersion = false
    private var checked = false
    private val pending = mutableListOf<Pair<String, String>>()

    /** The applet's info arrived ([fromCache]: from the device's records). */
    fun onAppletInfoResult(fromCache: Boolean, hasNewVersion: Boolean) {
        if (fromCache || checked) return
        checked = true
        this.hasNewVersion = hasNewVersion
        send("onCheckForUpdate", JSONObject().put("hasUpdate", hasNewVersion).toString())
    }

    /** Downloading the applet ended with [success] ([fromCache]: the cached package was used). */
    fun onDownloadResult(fromCache: Boolean, success: Boolean) {
        if (fromCache || !hasNewVersion) return
        hasNewVersion = false
        send(if (success) "onUpdateReady" else "onUpdateFailed", "{}")
    }

    /** The applet's onLaunch ran: waiting events are sent now. */
    fun onLaunchCalled() {
        launchCalled = true
        val events = pending.toList()
        pending.clear()
        events.forEach { (event, params) -> send(event, params) }
    }

    private fun send(event: String, params: String) {
        val loader = LoaderRegistry.get(activity)
        if (!launchCalled || loader == null) {
            pending += event to params
            return
        }
        loader.notifyServiceSubscribeHandler(event, params, 0)
    }
}
