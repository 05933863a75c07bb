package com.syvonix.lib.applet.page.widget.canvas

/**
 * Anything the canvas APIs can draw on by id: an on-screen canvas view of a page or an offscreen
 * canvas made by createOffscreenCanvas.
 */
interface OffScreenCanvas {
    val canvasContext: CanvasContext
}
