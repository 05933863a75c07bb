package com.syvonix.lib.applet.main.loader

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.download.NormalDownloadState
import com.syvonix.lib.applet.main.download.RemoteAppletLauncher
import com.syvonix.lib.applet.main.event.IFinAppletEventCallback

/** How each kind of applet is loaded into the applet screen. */
interface IFinAppletLoadEntry {
    /** An applet from the host app's offline package: its files are unpacked when it launches. */
    fun loadOfflineApplet(finAppInfo: FinAppInfo)

    /** A local applet: its files were unpacked before the screen opened. */
    fun loadLocalApplet(finAppInfo: FinAppInfo)

    fun loadReleaseApplet(finAppInfo: FinAppInfo)

    fun loadReviewApplet(finAppInfo: FinAppInfo)

    fun loadTrialApplet(finAppInfo: FinAppInfo)

    fun loadDevelopmentApplet(finAppInfo: FinAppInfo)

    /** A temporary or remote-debug build. */
    fun loadDebugApplet(finAppInfo: FinAppInfo)
}

/**
 * Loads applets from the store: released and review versions by app id (info, base library and
 * package fetched together), trial, development and debug builds by code id; offline and local
 * applets start from their files at once.
 */
internal class FinAppletLoadEntry(
    private val activity: FinAppHomeActivity,
    private val eventCallback: IFinAppletEventCallback
) : IFinAppletLoadEntry {

    private val loader: LoaderCallbacks
        get() = LoaderRegistry.require(activity)

    override fun loadOfflineApplet(finAppInfo: FinAppInfo) {
        loader.launchApplet()
    }

    override fun loadLocalApplet(finAppInfo: FinAppInfo) {
        loader.launchApplet()
    }

    override fun loadReleaseApplet(finAppInfo: FinAppInfo) = loadByAppId(finAppInfo)

    override fun loadReviewApplet(finAppInfo: FinAppInfo) = loadByAppId(finAppInfo)

    override fun loadTrialApplet(finAppInfo: FinAppInfo) = loadByCodeId(finAppInfo)

    override fun loadDevelopmentApplet(finAppInfo: FinAppInfo) = loadByCodeId(finAppInfo)

    override fun loadDebugApplet(finAppInfo: FinAppInfo) = loadByCodeId(finAppInfo)

    private fun loadByAppId(finAppInfo: FinAppInfo) {
        FinAppTrace.d(TAG, "load ${finAppInfo.appType} applet ${finAppInfo.appId}")
        eventCallback.onEvent("start", true)
        loader.finAppDownloader.begin(finAppInfo)
        NormalDownloadState(activity, finAppInfo, eventCallback).start()
    }

    private fun loadByCodeId(finAppInfo: FinAppInfo) {
        FinAppTrace.d(TAG, "load ${finAppInfo.appType} build ${finAppInfo.codeId} of ${finAppInfo.appId}")
        eventCallback.onEvent("start", true)
        loader.finAppDownloader.begin(finAppInfo)
        RemoteAppletLauncher(activity, finAppInfo, eventCallback).start()
    }

    companion object {
        private const val TAG = "FinAppletLoadEntry"
    }
}
