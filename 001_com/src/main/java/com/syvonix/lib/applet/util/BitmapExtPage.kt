package com.syvonix.lib.applet.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** Pictures of views. */
object BitmapUtils {

    /**
     * Draws [view] into a bitmap; with [densityEnable] the picture keeps the screen's pixels,
     * otherwise it is scaled down to density-independent size. Null when the view has no size.
     */
    @JvmStatic
    fun captureSnapshot(view: View?, densityEnable: Boolean): Bitmap? {
        if (view == null || view.width <= 0 || view.height <= 0) return null
        val scale = if (densityEnable) 1f else 1f / view.resources.displayMetrics.density
        val width = Math.max(1, (view.width * scale).toInt())
        val height = Math.max(1, (view.height * scale).toInt())
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
        view.draw(canvas)
        return bitmap
    }
}
