package com.syvonix.lib.applet.sdk.api.request

/** Start an applet from encrypted start info (e.g. from the applet manager or a trial code). */
class DecryptFinAppletRequest(val info: String) : IFinAppletRequest() {
    var isFromAppManager: Boolean = false
        private set
    var fromAppId: String? = null
        private set
    var targetAppId: String? = null
        private set

    fun setFromAppManager(fromAppManager: Boolean) = apply { isFromAppManager = fromAppManager }
    fun setFromAppId(fromAppId: String?) = apply { this.fromAppId = fromAppId }
    fun setTargetAppId(targetAppId: String?) = apply { this.targetAppId = targetAppId }
}
