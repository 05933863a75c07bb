package com.syvonix.lib.applet.page.components.coverview.model

/** A component's frame over the page, in dp. */
data class Position(
    val left: Float = 0f,
    val top: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f
)
