package com.syvonix.lib.applet.page.view.graphics

/**
 * A canvas shown as a view in the page: it is redrawn on request and can hand out a snapshot of
 * what it shows.
 */
interface OffScreenCanvas : com.syvonix.lib.applet.page.widget.canvas.OffScreenCanvas {
    /** Redraws the canvas from its recorded actions; may be called from any thread. */
    fun invalidateCanvas()

    /** A new bitmap holding what the canvas shows now; the caller owns it. */
    fun getBitmap(): android.graphics.Bitmap

    fun getCanvasId(): String
}
