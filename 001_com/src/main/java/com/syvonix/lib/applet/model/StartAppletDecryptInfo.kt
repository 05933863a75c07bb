package com.syvonix.lib.applet.model

/**
 * Decrypted start info of an applet: which applet and version type to open, on which store, at
 * which page, and (for trial, development and debug versions) the code id of the build.
 */
class StartAppletDecryptInfo {
    var appId: String? = null
    var codeId: String? = null
    var type: String? = null
    var apiServer: String? = null
    var sequence: Int? = null

    /** The page and query the applet opens at. */
    @JvmField
    var startParams: StartParams? = null

    /** Set when the start comes from the applet manager. */
    var isFromManager: Boolean = false

    /** The encrypted info this was decrypted from; the store checks it when handing out the applet. */
    var mopQrCodeSign: String? = null

    override fun toString(): String =
        "StartAppletDecryptInfo(appId=$appId, codeId=$codeId, type=$type, apiServer=$apiServer, sequence=$sequence)"
}
