/*
 * Shows animated GIFs inside a SubsamplingScaleImageView. Raw GIF bytes from setGif are handed to
 * a lazily created GifAdapter. Each bitmap the adapter reports through its listener replaces the
 * displayed image via ImageSource.bitmap. startGif and stopGif control playback, and the adapter
 * is detached when the view leaves the window.
 */
package com.syvonix.lib.applet.externallib.subscaleview

import android.content.Context
import android.util.AttributeSet
import com.syvonix.lib.applet.gif.view.GifAdapter
import com.syvonix.lib.applet.gif.view.GifView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/**
 * 修改[SubsamplingScaleImageView]，支持播放gif
 */
class SubsamplingScaleGifImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SubsamplingScaleImageView(context, attrs), GifView {

    private val gifAdapter by lazy {
        GifAdapter()
    }

    init {
        // The listener is registered during construction, so it is in place before any setGif or
        // startGif call can produce a frame.
        gifAdapter.setBitmapListener(GifAdapter.BitmapListener {
            setImage(ImageSource.bitmap(it))
        })
    }

    override fun setGif(data: ByteArray) {
        gifAdapter.setData(data)
    }

    fun startGif() {
        gifAdapter.start()
    }

    fun stopGif() {
        gifAdapter.stop()
    }

    override fun getGifHeight(): Int {
        return gifAdapter.height
    }

    override fun getGifWidth(): Int {
        return gifAdapter.width
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The adapter is detached only after the superclass has finished its own detach handling.
        gifAdapter.detach()
    }

}
