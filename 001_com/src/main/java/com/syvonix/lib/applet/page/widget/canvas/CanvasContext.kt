package com.syvonix.lib.applet.page.widget.canvas

/**
 * The drawing state behind one canvas of a page (an on-screen canvas view or an offscreen canvas);
 * the canvas APIs reach it through [OffScreenCanvas.canvasContext].
 */
interface CanvasContext {
    /** The canvas id the page created the canvas with. */
    val canvasId: String
}
