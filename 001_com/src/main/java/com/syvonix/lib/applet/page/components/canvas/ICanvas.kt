package com.syvonix.lib.applet.page.components.canvas

import android.content.Context
import android.graphics.Bitmap
import com.syvonix.lib.applet.page.widget.canvas.CanvasContext
import com.syvonix.lib.applet.page.widget.canvas.OffScreenCanvas

/**
 * A canvas that draws into its own bitmap instead of a view (createOffscreenCanvas).
 */
interface ICanvas : OffScreenCanvas {
    val canvasId: String

    /** A copy of what has been drawn so far. */
    val bitmap: Bitmap

    override val canvasContext: CanvasContext

    val context: Context

    /** Draws the recorded actions again into the bitmap. */
    fun syncToDisplay()
}
