package com.syvonix.lib.applet.sdk.api.request

import com.syvonix.lib.applet.client.FinAppInfo

/** Start an applet from a store by id; an offline library and package may be given instead. */
class RemoteFinAppletRequest(val appId: String) : IFinAppletRequest() {
    var apiServer: String = ""
        private set
    var sequence: Int? = null
        private set
    var startParams: FinAppInfo.StartParams? = null
        private set
    var fromAppId: String? = null
        private set
    var offlineLibraryPath: String? = null
        private set
    var offlineAppletPath: String? = null
        private set

    fun setApiServer(apiServer: String) = apply { this.apiServer = apiServer }
    fun setSequence(sequence: Int?) = apply { this.sequence = sequence }
    fun setStartParams(startParams: FinAppInfo.StartParams?) = apply { this.startParams = startParams }
    fun setStartParams(startParams: Map<String, String>?) = apply {
        this.startParams = startParams?.let { FinAppInfo.StartParams(it["path"], it["query"]) }
    }
    fun setFromAppId(fromAppId: String?) = apply { this.fromAppId = fromAppId }
    fun setOfflineParams(libraryPath: String?, appletPath: String?) = apply {
        offlineLibraryPath = libraryPath
        offlineAppletPath = appletPath
    }
}
