package com.syvonix.lib.applet.model

/** Size of a keyboard accessory; the height is in dp. */
data class KeyboardAccessoryStyle(
    val height: Float? = null
)
