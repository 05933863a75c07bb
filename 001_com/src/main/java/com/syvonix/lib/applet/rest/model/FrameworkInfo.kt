package com.syvonix.lib.applet.rest.model

/** A base library version offered by a store: where to download it and its MD5. */
data class FrameworkInfo(
    var version: String = "",
    var downUrl: String = "",
    var downMd5: String = "",
    var sequence: Int = 0,
    var storeName: String = "",
    var apiServer: String = ""
)
