package com.syvonix.lib.applet.media.compress

import android.content.Context
import android.net.Uri

/**
 * What to compress and how: the source (a file path, or a content uri with its context), the
 * output MP4 path, the scale of each side (0..1], the video bit rate in bit/s and the frame rate.
 * A bit rate or frame rate of 0 or less keeps a value derived from the source.
 */
class VideoCompressRequest private constructor(
    val srcPath: String?,
    val srcUri: Uri?,
    val context: Context?,
    val outputPath: String,
    val scale: Float,
    val bitrate: Int,
    val frameRate: Int
) {

    class Builder internal constructor(
        private val srcPath: String?,
        private val srcUri: Uri?,
        private val context: Context?,
        private var scale: Float,
        private var bitrate: Int,
        private var frameRate: Int
    ) {
        private var output: String? = null

        fun scale(scale: Float) = apply { this.scale = scale }

        fun bitrate(bitrate: Int) = apply { this.bitrate = bitrate }

        fun frameRate(frameRate: Int) = apply { this.frameRate = frameRate }

        fun output(path: String) = apply { this.output = path }

        fun build(): VideoCompressRequest {
            val out = output ?: throw IllegalStateException("output path not set")
            val s = if (scale <= 0f || scale > 1f) 1f else scale
            return VideoCompressRequest(srcPath, srcUri, context, out, s, bitrate, frameRate)
        }
    }

    companion object {
        /** The default preset: 0.8 of each side, 1.28 Mbit/s, 25 fps. */
        private const val PRESET_SCALE = 0.8f
        private const val PRESET_BITRATE = 1_280_000
        private const val PRESET_FPS = 25

        /** A builder preloaded with the default preset; its values may still be changed. */
        @JvmStatic
        fun presetBuilder(srcPath: String) = Builder(srcPath, null, null, PRESET_SCALE, PRESET_BITRATE, PRESET_FPS)

        /** A builder that keeps the source's size, bit rate and frame rate until they are set. */
        @JvmStatic
        fun builder(srcPath: String) = Builder(srcPath, null, null, 1f, -1, -1)

        /** The default preset for a file path. */
        @JvmStatic
        fun fromPath(srcPath: String, outputPath: String): VideoCompressRequest =
            presetBuilder(srcPath).output(outputPath).build()

        /** The default preset for a content uri (read through the context's resolver). */
        @JvmStatic
        fun fromUri(context: Context, uri: Uri, outputPath: String): VideoCompressRequest =
            Builder(null, uri, context.applicationContext, PRESET_SCALE, PRESET_BITRATE, PRESET_FPS)
                .output(outputPath).build()
    }
}
