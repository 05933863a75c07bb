package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.DomainCrt

/** What the launchers change on the applet screen: the applet's info and its domain certificates. */
class AppletHost(private val activity: FinAppHomeActivity) {

    private val container: FinAppletContainer
        get() = activity.finAppletContainer

    /** The organisation's decoded domain certificates, used to check the applet's HTTPS hosts. */
    fun setDomainCrts(organId: String, crts: List<DomainCrt>) {
        container.setDomainCrtChecker(DomainCrtChecker(crts.filter { it.organId == null || it.organId == organId }))
    }

    internal fun setAppInfo(finAppInfo: FinAppInfo) {
        container.updateFinAppInfo(finAppInfo)
    }

    /** Shows the current applet's title as the screen's title (also in the recent-apps list). */
    fun refreshAppInfo() {
        container.finAppInfo.appTitle?.takeIf { it.isNotBlank() }?.let { activity.title = it }
    }

    /** Redraws what shows the applet's info (title bar and loading page). */
    fun refreshViews() {
        container.loadingPage.invalidate()
        container.getCurrentPageView()?.invalidate()
    }
}

/** Makes [finAppInfo] the info of the applet [host] runs. */
fun applyAppInfo(host: AppletHost, finAppInfo: FinAppInfo) {
    host.setAppInfo(finAppInfo)
}
