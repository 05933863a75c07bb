/*
 * Bitmap helpers: snapshot a WebView, decode a file, and wrap a bitmap as a drawable.
 */
package com.syvonix.lib.applet.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.webkit.WebView
import java.io.File

internal fun WebView.snapshot(fullPage: Boolean): Bitmap? {
    return try {
        // A full-page snapshot draws the whole content. Example: contentHeight 2000 at scale 2.0
        // gives a 4000-pixel-tall RGB_565 bitmap, which has no alpha.
        if (fullPage) {
            val width = measuredWidth
            val height = (contentHeight * scale).toInt()
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    .also { draw(Canvas(it)) }
        } else {
            // The drawing cache is switched on, copied, then switched off. The copy keeps the
            // result once the cache is freed.
            isDrawingCacheEnabled = true
            Bitmap.createBitmap(drawingCache).also { isDrawingCacheEnabled = false }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * 从文件解析图片
 */
internal fun decodeFile(file: File?, opts: BitmapFactory.Options?): Bitmap? {
    // A null or missing file gives null without calling the decoder.
    if (file == null || !file.exists()) return null
    return BitmapFactory.decodeFile(file.absolutePath, opts)
}

/**
 * 将bitmap转换为drawable
 */
internal fun toDrawable(bitmap: Bitmap?, context: Context?): Drawable? {
    if (context == null || bitmap == null)
        return null
    return BitmapDrawable(context.resources, bitmap)
}
