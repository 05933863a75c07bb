package com.syvonix.lib.applet.sdk.model

/**
 * One performance entry of an applet (W3C-style): its type and name, when it started and how
 * long it took in ms, an optional tag pairing a start with its end, and for route navigation
 * the page it came from.
 */
data class Performance(
    var entryType: String = "",
    var name: String = "",
    var startTime: Long? = null,
    var duration: Long? = null,
    var tag: String? = null,
    var path: String? = null,
    var pageId: Int? = null,
    var referrerPath: String? = null,
    var referrerPageId: Int? = null
)
