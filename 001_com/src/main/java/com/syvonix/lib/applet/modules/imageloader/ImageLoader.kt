package com.syvonix.lib.applet.modules.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.syvonix.lib.applet.utils.MainHandler
import java.io.File
import java.util.concurrent.Executors

/** Receives an image loaded as a local file. */
interface FileCallback {
    fun onLoadSuccess(file: File)
    fun onLoadFailure()
}

/** Receives an image loaded as a bitmap. */
interface BitmapCallback {
    fun onLoadSuccess(r: Bitmap)
    fun onLoadFailure()
}

/** Shows the image at [url] in [imageView] (loaded and cached by Glide). */
fun loadImage(context: Context, imageView: ImageView, url: String?) {
    Glide.with(context).load(url).into(imageView)
}

/**
 * Loads images (network URLs, files) through Glide's cache off the main thread; callbacks run
 * on the main thread.
 */
class ImageLoader private constructor(private val context: Context) {

    fun load(url: String?, callback: FileCallback) {
        executor.execute {
            val file = runCatching { Glide.with(context).asFile().load(url).submit().get() }.getOrNull()
            MainHandler.getHandler().post {
                if (file != null) callback.onLoadSuccess(file) else callback.onLoadFailure()
            }
        }
    }

    fun load(url: String?, callback: BitmapCallback) {
        executor.execute {
            val bitmap = runCatching { Glide.with(context).asBitmap().load(url).submit().get() }.getOrNull()
            MainHandler.getHandler().post {
                if (bitmap != null) callback.onLoadSuccess(bitmap) else callback.onLoadFailure()
            }
        }
    }

    companion object {
        private val executor = Executors.newFixedThreadPool(2)

        @JvmStatic
        fun get(context: Context): ImageLoader = ImageLoader(context.applicationContext)
    }
}
