package com.syvonix.lib.applet.rest.model

/**
 * Request for an applet's info: by [appId] for release/review versions (with [sequence] and the
 * host's gray-release rules), or by [codeId] for trial, development and debug versions. [crtPath]
 * is the encrypted start info the code id came with; [fromAppId] the applet that opens this one.
 */
class AppletInfoReq(
    val appId: String?,
    val codeId: String?,
    val appType: String?,
    val sequence: Int?,
    val crtPath: String?,
    val fromAppId: String?,
    val grayAppletVersionConfigs: List<GrayAppletVersionConfig>?
) : SignedRequest() {
    override fun signFields(): Map<String, Any?> =
        mapOf("appId" to appId.orEmpty(), "codeId" to codeId.orEmpty(), "appType" to appType.orEmpty())
}
