/*
 * Defines the contract a camera backend offers: queries for camera ids, orientation, preview and
 * surface sizes and recording state, plus control calls for preview callbacks, photo capture,
 * resolution, zoom, flash and focus. Frames reach callers as raw byte arrays, paired with a Size
 * in FrameCallback or with an Int in FrameFilter. Position2 is an immutable pair, while Size is
 * open and mutable.
 */
package com.syvonix.lib.applet.media

interface CameraDevice {
    fun getSupportedCameraIds(): Position2
    fun getOrientationDegrees(): Int
    fun getPreviewSize(): Size
    fun getFixedSurfaceSize(): Size
    fun isRecording(): Boolean

    fun setPreviewCallback(callback: FrameCallback)
    fun setOneShotFrameCallback(callback: FrameCallback)
    fun removePreviewCallback(callback: FrameCallback)
    fun takePhoto(callback: FrameFilter)
    fun isPreviewing(): Boolean
    /**
     * The outcome is reported later as a Boolean through openCallback, not through a return value.
     */
    fun applyResolution(cameraId: Int, width: Int, flashMode: String, openCallback: (Boolean) -> Unit)
    fun adjustZoom(targetZoom: Float): Float
    fun setFlashMode(flashMode: String)
    fun close()
    fun setFocusCallback(focusCallback: ResultCallback?)

    interface FrameCallback {
        fun onFrame(data: ByteArray, size: Size)
    }

    interface FrameFilter {
        fun filter(data: ByteArray, size: Int): Boolean
    }

    interface ResultCallback {
        fun onFocusResult(success: Boolean)
    }

    class Position2 {
        val left: Int
        val top: Int

        constructor(left: Int, top: Int) {
            this.left = left
            this.top = top
        }

        /**
         * Only a negative left counts as invalid, so zero passes.
         */
        val isLeftInvalid: Boolean
            get() = left < 0

        val isTopInvalid: Boolean
            get() = top < 0
    }

    open class Size {
        var width: Int
        var height: Int

        constructor(width: Int, height: Int) {
            this.width = width
            this.height = height
        }

        /**
         * Changes the object in place, so every holder of this Size sees the new values.
         */
        fun setSize(width: Int, height: Int) {
            this.width = width
            this.height = height
        }

        override fun toString(): String {
            return "Size(width=$width, height=$height)"
        }
    }
}
