package com.syvonix.lib.applet.page.view.graphics.canvas.action

import android.graphics.Canvas
import com.syvonix.lib.applet.canvas.CanvasPaint

/**
 * One recorded canvas action (fillRect, setFillStyle, ...). [prepare] runs once when the action is
 * recorded; every redraw then calls beforeDraw, draw and afterDraw with the shared paint.
 */
internal interface DrawAction {
    fun draw(canvas: Canvas, paint: CanvasPaint)

    fun prepare()

    fun beforeDraw(paint: CanvasPaint)

    fun afterDraw(paint: CanvasPaint)
}
