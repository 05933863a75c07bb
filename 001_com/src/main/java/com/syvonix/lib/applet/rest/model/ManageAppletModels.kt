package com.syvonix.lib.applet.rest.model

/** An extra key/value sent with applet-management requests. */
data class AppletInfoReqExt(val key: String, val value: String?)

/** Lists the applets the user manages from the host applet [appId]. */
class GetUserManageAppletListReq(val appId: String, val ext: List<AppletInfoReqExt>) : SignedRequest() {
    override fun signFields(): Map<String, Any?> = mapOf("appId" to appId)
}

/** Lists the versions of applet [appId]. */
class GetAppletVersionListReq(val appId: String, val ext: List<AppletInfoReqExt>) : SignedRequest() {
    override fun signFields(): Map<String, Any?> = mapOf("appId" to appId)
}
