package com.syvonix.lib.applet.rest.model

/** One (sub)package of an applet as the store lists it. */
data class Package @JvmOverloads constructor(
    var name: String? = null,
    var root: String? = null,
    var pages: List<String>? = null,
    var independent: Boolean = false,
    var filename: String? = null,
    var fileUrl: String? = null,
    var fileMd5: String? = null,
    var size: Long = 0
)
