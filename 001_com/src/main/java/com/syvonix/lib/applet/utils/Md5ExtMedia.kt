package com.syvonix.lib.applet.utils

/** The MD5 hex digest of this text, e.g. `"chooseImage_$path".md5()`. */
fun String.md5(): String = MD5Utils.md5(this)
