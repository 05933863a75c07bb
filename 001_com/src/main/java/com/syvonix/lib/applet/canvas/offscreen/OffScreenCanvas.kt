/*
 * Renders drawing commands into a private ARGB_8888 bitmap instead of a view, and hands itself to
 * an OffscreenCanvasExporter each time syncToDisplay runs. The Context is held weakly. The nested
 * DisplayHelper can mirror the bitmap in a centred ImageView tagged with DISPLAY_TAG inside an
 * Activity's decor view.
 */
package com.syvonix.lib.applet.canvas.offscreen

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvonix.lib.applet.util.dpToPx
import com.syvonix.lib.applet.page.components.canvas.ICanvas
import com.syvonix.lib.applet.canvas.clearCanvas
import java.lang.ref.WeakReference

internal class OffScreenCanvas(override val canvasId: String, context: Context, width: Int, height: Int) : Canvas(),
    ICanvas {

    /**
     * Weak so the canvas does not keep an Activity alive; once the Context is collected, reading
     * context throws IllegalStateException.
     */
    private val contextRef = WeakReference(context)

    /**
     * Created on first access, which is the setBitmap call in init. At 4 bytes per pixel a 100 x
     * 100 canvas takes 40,000 bytes, and a zero or negative size makes Bitmap.createBitmap throw.
     */
    private val drawingBitmap: Bitmap by lazy { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) }
    /**
     * Each read builds an immutable bitmap from the drawing bitmap with Bitmap.createBitmap,
     * rather than returning the drawing target field.
     */
    override val bitmap: Bitmap
        get() = Bitmap.createBitmap(drawingBitmap)

    override val canvasContext: OffscreenCanvasExporter = OffscreenCanvasExporter(this)

    override val context: Context
        get() = contextRef.get()
            ?: throw IllegalStateException("Do not use a destroyed Canvas")

    init {
        setBitmap(drawingBitmap)
        DisplayHelper.setEnabled(false)
        // The display can only be attached to an Activity context; any other Context skips it.
        (context as? Activity)?.let { DisplayHelper.attachDisplay(it) }
    }

    /**
     * Order matters: clearCanvas runs first, then bindCanvas hands this canvas to the exporter,
     * and refreshDisplay reads the exporter's canvas after that.
     */
    override fun syncToDisplay() {
        clearCanvas(this)
        canvasContext.bindCanvas(this)
        DisplayHelper.refreshDisplay(canvasContext)
    }

    // 在窗口中央显示离屏画布的内容，当前未启用
    private object DisplayHelper {

        private fun findDisplayView(context: Activity): ImageView? {
            return context.window.decorView.findViewWithTag<ImageView>(DISPLAY_TAG)
        }

        private fun hasDisplayView(context: Activity): Boolean {
            return findDisplayView(context) != null
        }

        private fun isEnabled(): Boolean {
            return false
        }

        fun setEnabled(enabled: Boolean) {
            // 不支持切换，显示始终关闭
        }

        /**
         * Returns early when a tagged view already exists, so repeated calls add at most one view
         * per Activity; the view is centred with WRAP_CONTENT and framed by a light gray dashed
         * 1dp stroke with 4dp dashes and 2dp gaps.
         */
        fun attachDisplay(context: Activity) {
            if (!isEnabled() || hasDisplayView(context)) {
                return
            }
            val imageView = ImageView(context).apply { tag = DISPLAY_TAG }
            val frameLayout = GradientDrawable()
            frameLayout.setStroke(1.dpToPx(imageView.context), Color.LTGRAY, 4.dpToPx(imageView.context).toFloat(), 2.dpToPx(imageView.context).toFloat())
            imageView.background = frameLayout
            val layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            (context.window.decorView as FrameLayout).addView(imageView, layoutParams)
        }

        fun refreshDisplay(canvasContext: OffscreenCanvasExporter) {
            if (!isEnabled()) {
                return
            }
            val context = canvasContext.context as Activity
            if (!hasDisplayView(context)) {
                return
            }
            findDisplayView(context)?.setImageBitmap((canvasContext.canvas as OffScreenCanvas).drawingBitmap)
        }
    }

    companion object {

        const val DISPLAY_TAG = "FIN_OFFSCREEN_CANVAS_DISPLAY_TAG"
    }

}
