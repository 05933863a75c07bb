package com.syvonix.lib.applet.sdk.model

/**
 * One performance entry of an applet (W3C-style): its type and name, when it started ([ts]) and
 * how long it took in ms, an optional tag pairing a start with its end (e.g. the package a
 * download is for), the page it concerns and, for loads, the size in bytes. For route
 * navigation it also names the page it came from.
 */
data class Performance @JvmOverloads constructor(
    var entryType: String = "",
    var name: String = "",
    var tag: String? = null,
    private val ts: Long? = null,
    private val page: String? = null,
    var size: Long? = null
) {
    var startTime: Long? = ts
    var duration: Long? = null
    var path: String? = page
    var pageId: Int? = null
    var referrerPath: String? = null
    var referrerPageId: Int? = null
}
