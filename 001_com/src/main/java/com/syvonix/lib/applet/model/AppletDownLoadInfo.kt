package com.syvonix.lib.applet.model

/** The result of pre-downloading one applet: whether its package is now on the device. */
data class AppletDownLoadInfo(
    val appId: String,
    val success: Boolean,
    val needUpdate: Boolean = false,
    val error: String? = null
)
