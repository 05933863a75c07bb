package com.syvonix.lib.applet.gif.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Movie
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Plays GIF data: decodes it and, while started, renders the current frame into a bitmap about
 * every 16 ms and hands it to the [BitmapListener]. The first frame is delivered on [setData].
 */
@Suppress("DEPRECATION")
class GifAdapter {

    fun interface BitmapListener {
        fun onBitmap(bitmap: Bitmap)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var movie: Movie? = null
    private var listener: BitmapListener? = null
    private var startTime = 0L
    private var running = false
    private var frame: Bitmap? = null

    val width: Int
        get() = movie?.width() ?: 0

    val height: Int
        get() = movie?.height() ?: 0

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            render()
            handler.postDelayed(this, FRAME_DELAY_MS)
        }
    }

    fun setBitmapListener(listener: BitmapListener?) {
        this.listener = listener
    }

    fun setData(data: ByteArray) {
        stop()
        movie = Movie.decodeByteArray(data, 0, data.size)
        frame = null
        startTime = SystemClock.uptimeMillis()
        render()
    }

    fun start() {
        if (running || movie == null) return
        running = true
        startTime = SystemClock.uptimeMillis()
        handler.post(tick)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    /** Stops playback and drops the decoded data when the view leaves the window. */
    fun detach() {
        stop()
        movie = null
        frame = null
    }

    private fun render() {
        val m = movie ?: return
        if (m.width() <= 0 || m.height() <= 0) return
        val duration = m.duration().takeIf { it > 0 } ?: 1000
        m.setTime(((SystemClock.uptimeMillis() - startTime) % duration).toInt())
        val bitmap = Bitmap.createBitmap(m.width(), m.height(), Bitmap.Config.ARGB_8888)
        m.draw(Canvas(bitmap), 0f, 0f)
        frame = bitmap
        listener?.onBitmap(bitmap)
    }

    companion object {
        private const val FRAME_DELAY_MS = 16L
    }
}
