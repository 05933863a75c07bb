/*
 * Wraps a lambda as a DrawAction whose draw step calls it; prepare, beforeDraw and afterDraw do
 * nothing.
 */
package com.syvonix.lib.applet.canvas

import android.graphics.Canvas
import com.syvonix.lib.applet.page.view.graphics.canvas.action.DrawAction

internal class DrawActionAdapter(private val handler: (Canvas, CanvasPaint) -> Unit) : DrawAction {

    override fun draw(canvas: Canvas, paint: CanvasPaint) {
        handler.invoke(canvas, paint)
    }

    override fun prepare() {}

    override fun beforeDraw(paint: CanvasPaint) {}

    override fun afterDraw(paint: CanvasPaint) {}
}
