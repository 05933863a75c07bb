/*
 * A background task that crops a region from a canvas bitmap, scales it to the target size, and
 * writes it as PNG or JPEG to a timestamped file in dir. It returns that file. It owns all three
 * bitmaps and recycles them, the source included, whether compression succeeds or fails.
 */
package com.syvonix.lib.applet.canvas

import android.graphics.Bitmap
import com.syvonix.lib.applet.util.ensureDirectory
import com.syvonix.lib.applet.utils.AsyncContext
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min

internal class CropScaleToFile(
    private val canvasBmp: Bitmap,
    private val x: Int,
    private val y: Int,
    private val maxWidth: Int,
    private val maxHeight: Int,
    private val targetWidth: Int,
    private val targetHeight: Int,
    private val dir: File,
    private val extension: String,
    private val isPng: PngFormatCheck,
    private val quality: Int
) : Function1<AsyncContext, File> {

    override fun invoke(it: AsyncContext): File {
        // Clamps the crop to the bitmap's edge: a bitmap width of 500 with x 400 and maxWidth 300
        // gives a crop width of 100.
        val w = min(maxWidth, canvasBmp.width - x)
        val h = min(maxHeight, canvasBmp.height - y)
        val cropBitmap = Bitmap.createBitmap(canvasBmp, x, y, w, h, null, true)
        val scaleBitmap = Bitmap.createScaledBitmap(cropBitmap, targetWidth, targetHeight, true)
        ensureDirectory(dir)
        val tempFile = File(dir, "tmp_${System.currentTimeMillis()}.${extension}")
        val format = if (isPng()) {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }
        val os = FileOutputStream(tempFile)
        try {
            scaleBitmap.compress(format, quality, os)
            os.flush()
        } finally {
            os.close()
            canvasBmp.recycle()
            cropBitmap.recycle()
            scaleBitmap.recycle()
        }
        return tempFile
    }
}
