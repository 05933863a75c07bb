package com.syvonix.lib.applet.sdk.model

/** A search of the applets of the store at [apiServer] for [text]. */
data class SearchAppletRequest(val apiServer: String, val text: String)

/** One applet found by a search. */
data class SearchResultApplet(
    val appId: String? = null,
    val appName: String? = null,
    val logo: String? = null,
    val desc: String? = null,
    val highLights: List<String>? = null
)

/** The applets a search found, and how many there are in all. */
data class SearchAppletResponse(
    val total: Int = 0,
    val list: List<SearchResultApplet>? = null
)

/** What the store read from a WeChat applet QR code: the applet to open and its page. */
data class ParsedAppletInfo(
    val appId: String? = null,
    val path: String? = null,
    val query: String? = null
)

/** Encrypted start info of an applet (from a QR code or a link), as the store issued it. */
data class StartAppletDecryptRequest(val info: String)
