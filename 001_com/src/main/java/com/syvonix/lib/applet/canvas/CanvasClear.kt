/*
 * Wipes every canvas pixel to transparent; CLEAR mode replaces pixels rather than blending.
 */
package com.syvonix.lib.applet.canvas

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff

fun Canvas.clear() {
    drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
}

fun clearCanvas(canvas: Canvas) = canvas.clear()
