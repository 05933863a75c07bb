package com.syvonix.lib.applet.security.api

import com.syvonix.lib.applet.rest.api.AppletApi
import com.syvonix.lib.applet.rest.api.getAppletApi

/** Gives the store API client to the SDK entry points (search, QR parsing). */
object ApiClientFactory {
    @JvmStatic
    fun create(): AppletApi = getAppletApi()
}

/** Gives the store API client to the applet screen's dialogs. */
object ApiServiceProvider {
    @JvmStatic
    fun getService(): AppletApi = getAppletApi()
}
