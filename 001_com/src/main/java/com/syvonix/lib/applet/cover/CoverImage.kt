package com.syvonix.lib.applet.cover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.utils.AsyncTask
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.abs

/**
 * cover-image: an image laid over the page. The image (iconPath) is an applet file, a finfile://
 * path or an http(s) URL; it is loaded off the main thread and [LoadCallback] gets its size.
 * Taps are reported like those of [CoverLayout].
 */
internal class CoverImage(
    context: Context,
    parent: FrameLayout,
    coverParams: CoverParams,
    private val callback: Cover.CoverCallback?,
    private val loadCallback: LoadCallback?
) : FrameLayout(context), Cover<CoverImage.ImageAdapter> {

    interface LoadCallback {
        fun onImageLoad(coverImage: CoverImage, width: Int, height: Int)
    }

    override lateinit var coverParams: CoverParams

    override var parentCover: Cover<out CoverAdapter>? = null

    override val contentView: FrameLayout
        get() = this

    override val coverAdapter = ImageAdapter(context, this)

    private var tracking = false
    private var downEvent: MotionEvent? = null

    init {
        if (parent is Cover<*>) {
            parentCover = parent
        }
        coverAdapter.attachTo(parent, coverParams)
    }

    override fun addCover(cover: Cover<out CoverAdapter>) {
        if (cover is View) {
            addView(cover, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
    }

    override fun applyCoverParams(coverParams: CoverParams) {
        coverAdapter.updateCoverParams(coverParams)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        callback ?: return super.onTouchEvent(event)
        event ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                tracking = true
                downEvent = MotionEvent.obtain(event)
            }
            MotionEvent.ACTION_MOVE -> {
                val down = downEvent
                if (down == null || abs(event.x - down.x) > 10 || abs(event.y - down.y) > 10) {
                    tracking = false
                }
            }
            MotionEvent.ACTION_UP -> {
                val down = downEvent
                if (tracking && down != null) {
                    callback.onCoverTap(this, down)
                }
            }
            MotionEvent.ACTION_CANCEL -> tracking = false
        }
        return true
    }

    private fun onLoaded(bitmap: Bitmap) {
        loadCallback?.onImageLoad(this, bitmap.width, bitmap.height)
    }

    internal class ImageAdapter(context: Context, private val coverImage: CoverImage) :
        CoverAdapter(context, coverImage, coverImage) {

        private val imageView by lazy {
            ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
        }

        private var loadedPath: String? = null

        override fun attachToContent(contentView: FrameLayout) {
            contentView.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        override fun applyCoverParams(coverParams: CoverParams) {
            super.applyCoverParams(coverParams)
            val path = coverParams.iconPath
            // The image is loaded again only when its path changes.
            if (path.isNullOrEmpty() || path == loadedPath) return
            loadedPath = path
            AsyncTask.create { loadBitmap(path) ?: throw IllegalArgumentException("Can not load image $path") }
                .onSuccess { bitmap ->
                    if (loadedPath == path) {
                        imageView.setImageBitmap(bitmap)
                        coverImage.onLoaded(bitmap)
                    }
                }
                .onError { FinAppTrace.e(TAG, "load $path failed: ${it.message}") }
                .execute()
        }

        private fun loadBitmap(path: String): Bitmap? {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                val connection = URL(path).openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 15000
                return try {
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            }
            val activity = context as? FinAppHomeActivity
            val file = activity?.mAppConfig?.getLocalFileAbsolutePath(activity, path)
                ?: path.removePrefix("file://")
            return BitmapFactory.decodeFile(file)
        }
    }

    companion object {
        private const val TAG = "CoverImage"
    }
}
