/*
 * Plays GIFs in a plain ImageView. Bytes passed to setGif go to a lazily created GifAdapter, and
 * each bitmap it reports is shown with setImageBitmap. startGif and stopGif control playback, and
 * the adapter is detached when the view leaves the window.
 */
package com.syvonix.lib.applet.gif.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

@SuppressLint("AppCompatCustomView")
class GifImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ImageView(context, attrs), GifView {

    private val gifAdapter by lazy {
        GifAdapter()
    }

    init {
        // The listener is registered at construction, before any data arrives.
        gifAdapter.setBitmapListener(GifAdapter.BitmapListener {
            setImageBitmap(it)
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
        gifAdapter.detach()
    }
}
