package com.syvonix.lib.applet.page.view.refresh

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A spinning "chrysanthemum" of 12 strokes: the head stroke in [headColor], the others fading
 * towards [tailColor]. It turns while it is [isAnimating].
 */
class LoadingIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private var headColor = Color.DKGRAY
    private var tailColor = Color.LTGRAY
    private var step = 0
    var isAnimating = false
        private set

    private val ticker = object : Runnable {
        override fun run() {
            step = (step + 1) % STROKES
            invalidate()
            if (isAnimating) postDelayed(this, 80)
        }
    }

    fun setColors(headColor: Int, tailColor: Int) {
        this.headColor = headColor
        this.tailColor = tailColor
        invalidate()
    }

    fun start() {
        if (isAnimating) return
        isAnimating = true
        postDelayed(ticker, 80)
    }

    fun stop() {
        isAnimating = false
        removeCallbacks(ticker)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = Math.min(width, height).toFloat()
        if (size <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        paint.strokeWidth = size / 12f
        for (i in 0 until STROKES) {
            val fraction = ((i - step + STROKES) % STROKES) / STROKES.toFloat()
            paint.color = blend(headColor, tailColor, fraction)
            canvas.save()
            canvas.rotate(360f * i / STROKES, cx, cy)
            canvas.drawLine(cx, cy - size / 2f + paint.strokeWidth, cx, cy - size / 4f, paint)
            canvas.restore()
        }
    }

    private fun blend(from: Int, to: Int, fraction: Float): Int {
        fun mix(a: Int, b: Int) = (a + (b - a) * fraction).toInt()
        return Color.argb(
            mix(Color.alpha(from), Color.alpha(to)), mix(Color.red(from), Color.red(to)),
            mix(Color.green(from), Color.green(to)), mix(Color.blue(from), Color.blue(to))
        )
    }

    companion object {
        private const val STROKES = 12
    }
}
