package com.syvonix.lib.applet.gif.view

/** A view that can show an animated GIF. */
interface GifView {
    fun setGif(data: ByteArray)

    fun getGifHeight(): Int

    fun getGifWidth(): Int
}
