package com.syvonix.lib.applet.network.api

import com.syvonix.lib.applet.rest.api.AppletApi
import com.syvonix.lib.applet.rest.api.getAppletApi

/** Access to the store API for the applet screen's domain-certificate sync. */
object AppletApiClient {
    @JvmStatic
    fun get(): AppletApi = getAppletApi()
}
