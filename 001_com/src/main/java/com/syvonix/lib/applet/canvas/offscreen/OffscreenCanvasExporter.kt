/*
 * Export handler for offscreen canvases that refuses every file export.
 */
package com.syvonix.lib.applet.canvas.offscreen

import com.syvonix.lib.applet.canvas.BaseCanvasExporter
import java.io.File

internal class OffscreenCanvasExporter(offscreenCanvas: OffScreenCanvas) : BaseCanvasExporter(offscreenCanvas){

    override fun exportToFile(
        tempDir: File,
        sx: Float,
        sy: Float,
        sw: Float,
        sh: Float,
        dWidth: Int,
        width: Int,
        fileType: String,
        quality: Float,
        onSuccess: (File) -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        // Ignores the region, size, type and quality arguments and reports failure through onFail,
        // so onSuccess is never called.
        onFail(UnsupportedOperationException("Offscreen canvas do not support this function."))
    }
}
