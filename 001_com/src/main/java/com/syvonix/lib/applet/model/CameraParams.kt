package com.syvonix.lib.applet.model

/**
 * Parameters of an applet's `<camera>` component (insertCamera): which page and component it
 * belongs to, where it sits (dp), and its mode ("normal" or "scanCode"), lens and flash.
 */
data class CameraParams(
    val cameraId: String? = null,
    val webviewId: Int = 0,
    val position: Position = Position(),
    val mode: String? = null,
    val devicePosition: String? = null,
    val flash: String? = null,
    val resolution: String? = null,
    val frameSize: String? = null
) {
    /** Where the camera view sits over the page, in dp. */
    data class Position(
        val left: Float? = null,
        val top: Float? = null,
        val width: Float? = null,
        val height: Float? = null
    )

    fun isScanCodeMode(): Boolean = mode == "scanCode"
}
