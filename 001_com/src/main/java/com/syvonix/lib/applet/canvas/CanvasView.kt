/*
 * A View that hosts a canvas context. On each onDraw, the BaseCanvasExporter renders into the
 * view's Canvas, and it is told the new size whenever the layout changes. Callers on any thread
 * request a repaint through invalidateCanvas, and getBitmap snapshots the current contents.
 */
package com.syvonix.lib.applet.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.syvonix.lib.applet.util.isMainThread
import com.syvonix.lib.applet.util.toPx
import com.syvonix.lib.applet.page.view.graphics.OffScreenCanvas

internal class CanvasView(context: Context?) : View(context), OffScreenCanvas {
    override val canvasContext = BaseCanvasExporter(this)

    companion object {}

    init {
        val strokeRect = RectF()

        val mPaint = Paint().apply {
            style = Paint.Style.STROKE
            color = Color.LTGRAY
            isAntiAlias = true
            strokeWidth = toPx(getContext(), 1)
            textSize = toPx(getContext(), 8)
            pathEffect = DashPathEffect(floatArrayOf(toPx(getContext(), 4),
                    toPx(getContext(), 4)), 0f)
        }

        val measureIndicatorDistance = toPx(getContext(), 8)


        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    /**
     * invalidate must run on the main thread; postInvalidate queues the request there from other
     * threads.
     */
    override fun invalidateCanvas() {
        if (isMainThread) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * Renders the whole view into a new ARGB bitmap of its current size; a zero width or height
     * makes createBitmap throw.
     */
    public override fun getBitmap(): Bitmap {
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bmp))
        return bmp
    }

    /**
     * The view's tag serves as the canvas id, falling back to "default" when no tag is set.
     */
    override fun getCanvasId(): String {
        return tag?.toString() ?: "default"
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            canvasContext.drawCanvas(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Keeps the context's drawing surface matched to the view's size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        canvasContext.resize(w, h)
    }
}
