/*
 * Wraps the legacy android.hardware.Camera API in a TextureView that implements CameraDevice.
 * Opening is deferred through pendingStart until the surface texture exists. applyResolution then
 * opens the camera, derives preview, thumbnail and picture sizes from surfaceSize and the
 * requested width, sets format, focus and flash, starts preview, and posts a crop-to-fill
 * transform. The fields camera, previewing, capturing and orientationDegrees are shared by every
 * method. Frames fan out through previewCallbacks, and the camera's own callback is attached only
 * while that list is non-empty.
 */
package com.syvonix.lib.applet.media.camera2

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.Camera
import android.hardware.Camera.Parameters.FOCUS_MODE_AUTO
import android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
import android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
import android.hardware.Camera.Parameters.FOCUS_MODE_FIXED
import android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY
import android.view.Surface
import android.view.TextureView
import com.syvonix.lib.applet.media.CameraDevice
import com.syvonix.lib.applet.media.CameraDevice.FrameCallback
import com.syvonix.lib.applet.media.CameraDevice.FrameFilter
import com.syvonix.lib.applet.media.CameraDevice.Position2
import com.syvonix.lib.applet.media.CameraDevice.ResultCallback
import com.syvonix.lib.applet.media.CameraDevice.Size
import java.util.LinkedList
import kotlin.math.max

class CameraView(context: Context) : TextureView(context),
    CameraDevice {
    companion object {
        private val TAG = CameraView::class.java.simpleName
        /**
         * Ordered by preference: getBestFocusMode takes the first supported entry. The boolean
         * marks whether setFocusCallback should call autoFocus, and only FOCUS_MODE_AUTO carries
         * true.
         */
        private val FOCUS_MODE_PREFERENCES = listOf(
            FOCUS_MODE_CONTINUOUS_VIDEO to false,
            FOCUS_MODE_CONTINUOUS_PICTURE to false,
            FOCUS_MODE_AUTO to true,
            FOCUS_MODE_INFINITY to false,
            FOCUS_MODE_FIXED to false
        )
    }

    private var camera: Camera? = null
    /**
     * Stays -1 until the first successful open. applyResolution compares it with the requested id
     * to detect a camera switch, and close does not reset it.
     */
    private var cameraId: Int = -1
    /**
     * Filled on the first getSupportedCameraIds call and returned unchanged afterwards.
     */
    private lateinit var cameraIds: Position2
    /**
     * Blocks a second takePicture while one is still in flight.
     */
    private var capturing: Boolean = false
    /**
     * Set only after startPreview succeeds and cleared only after stopPreview succeeds, so
     * repeated start or stop calls do nothing.
     */
    private var previewing: Boolean = false
    private var orientationDegrees: Int = 0
    private val previewSize = Size(0, 0)
    /**
     * Holds the requested width, with the height scaled to the surface aspect ratio.
     */
    private val fixedSize = Size(0, 0)
    private val surfaceSize = Size(0, 0)
    internal val previewCallbacks = LinkedList<FrameCallback>()
    private val previewCallback: Camera.PreviewCallback = PreviewCallbackAdapter(this)
    /**
     * Holds a retry of applyResolution while the surface texture is not ready; a newer request
     * replaces an older one.
     */
    internal var pendingStart: Runnable? = null
    private val errorCallback = CameraErrorCallbacks.ErrorCallback
    private val activityOrientation: Int
        get() {
            val windowManager = context as Activity
            return windowManager.windowManager.defaultDisplay.rotation
        }

    init {
        // Goes through super because this class's own override always throws.
        super.setSurfaceTextureListener(CameraSurfaceTextureListener(this))
    }

    /**
     * preview width and height
     */
    override fun getPreviewSize(): Size {
        // With no camera open this reports 0x0. The same Size object is mutated on every call, so
        // holders of an earlier result see the new values.
        if (!isRecording()) {
            previewSize.setSize(0, 0)
        } else {
            try {
                val parameters = camera!!.parameters
                val size = parameters.previewSize
                previewSize.setSize(size.width, size.height)
            } catch (e: Exception) {
                e.printStackTrace()
                previewSize.setSize(0, 0)
            }
        }
        return previewSize
    }

    /**
     * isRecording access camera success
     */
    override fun isRecording(): Boolean {
        return camera != null
    }

    /**
     * camera orientation degrees
     */
    override fun getOrientationDegrees(): Int {
        return orientationDegrees
    }

    /**
     * supported camera id.
     */
    override fun getSupportedCameraIds(): Position2 {
        val cameraInfo = Camera.CameraInfo()
        var backCamera = -1
        var frontCamera = -1

        // If several cameras face the same way, the highest index wins. A facing with no camera
        // stays -1.
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, cameraInfo)

            when (cameraInfo.facing) {
                Camera.CameraInfo.CAMERA_FACING_BACK -> backCamera = i
                Camera.CameraInfo.CAMERA_FACING_FRONT -> frontCamera = i
            }
        }
        // Later calls still rescan the hardware but return the first result.
        if (!::cameraIds.isInitialized) {
            cameraIds = Position2(backCamera, frontCamera)
        }
        return cameraIds
    }

    private fun getBestFocusMode(): String {
        val parameters = camera!!.parameters
        val supportedFocusModes = parameters.supportedFocusModes
        // Falls back to the first supported mode when no preferred mode is available.
        var result = supportedFocusModes[0]
        for ((mode) in FOCUS_MODE_PREFERENCES) {
            if (supportedFocusModes.contains(mode)) {
                result = mode
                break
            }
        }
        return result
    }

    override fun applyResolution(
        cameraId: Int,
        width: Int,
        flashMode: String,
        openCallback: (Boolean) -> Unit
    ) {
        when {
            this.surfaceTexture == null -> {
                // The surface texture is not ready yet, so the same request is stored for a later
                // run.
                pendingStart = Runnable { applyResolution(cameraId, width, flashMode, openCallback) }
            }
            isRecording() -> {
                // If the same id is already open, nothing happens and openCallback is not called.
                // If the id differs, the camera is closed and the recursion takes the open branch.
                if (this.cameraId != cameraId) {
                    close()
                    applyResolution(cameraId, width, flashMode, openCallback)
                }
            }
            else -> {
                orientationDegrees = computeDisplayOrientation(cameraId)
                camera = try {
                    Camera.open(cameraId)
                } catch (error: Throwable) {
                    error.printStackTrace()
                    // On failure the caller gets false and camera is left null.
                    openCallback(false)
                    camera?.release()
                    camera = null
                    return
                }
                camera?.setDisplayOrientation(orientationDegrees)
                // For example, a width of 720 on a 1080x1920 surface gives 720 / 1080 * 1920 =
                // 1280.
                fixedSize.setSize(width, ((width.toFloat() / surfaceSize.width) * surfaceSize.height).toInt())

                // Inside this block the receiver is the camera's Parameters.
                camera?.applyParameters {
                    val optimal = chooseBestSize(surfaceSize.width, surfaceSize.height, orientationDegrees, width, supportedPreviewSizes)
                    setPreviewSize(optimal.width, optimal.height)
                    val thumbnail = chooseBestSize(surfaceSize.width, surfaceSize.height, orientationDegrees, width, supportedJpegThumbnailSizes)
                    setJpegThumbnailSize(thumbnail.width, thumbnail.height)
                    // Passing the chosen preview size as aspectRatio keeps the photo's shape the
                    // same as the preview's.
                    val picture = chooseBestSize(surfaceSize.width, surfaceSize.height, orientationDegrees, width, supportedPictureSizes, optimal)
                    setPictureSize(picture.width, picture.height)
                    // NV21 is requested only if supported; otherwise the default preview format
                    // stays.
                    if (ImageFormat.NV21 in supportedPreviewFormats) {
                        previewFormat = ImageFormat.NV21
                    }

                    focusMode = getBestFocusMode()
                    if (supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
                        this.flashMode = flashMode
                    }
                    // Applied later through View.post, using the chosen preview size and the
                    // current surface size.
                    post(object : Runnable {
                        override fun run() {
                            setTransform(computeTransform(optimal, orientationDegrees, surfaceSize.width, surfaceSize.height))
                        }
                    })
                }

                // The preview needs a texture set before startPreview is called.
                camera?.setPreviewTexture(surfaceTexture)
                camera?.setErrorCallback(errorCallback)
                startPreview()

                this.cameraId = cameraId
                // Callbacks registered while the camera was closed are attached here.
                if (previewCallbacks.isNotEmpty()) {
                    camera?.setPreviewCallback(previewCallback)
                }
                openCallback(true)
            }
        }
    }

    override fun close() {
        if (isRecording()) {
            // Callbacks are detached before stopping and releasing, so none fire against a
            // released camera.
            camera?.let {
                it.setErrorCallback(null)
                it.setPreviewCallback(null)
                stopPreview()
                it.release()
            }
            camera = null
        }
    }

    private fun startPreview() {
        if (camera != null && !previewing) {
            try {
                camera?.startPreview()
                previewing = true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun stopPreview() {
        if (camera != null && previewing) {
            try {
                camera?.stopPreview()
                previewing = false
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Combines the sensor mounting angle with the display rotation. Back camera at 90 with
     * ROTATION_0: (90 - 0 + 360) % 360 = 90. Front camera at 270 with ROTATION_90: (270 + 90) %
     * 360 = 0, then (360 - 0) % 360 = 0, which compensates for the front camera's mirroring.
     */
    private fun computeDisplayOrientation(cameraId: Int): Int {
        var degrees = 0
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)

        when (activityOrientation) {
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    /**
     * targetHeight follows the surface aspect ratio. With aspectRatio given, an exact match is
     * returned first. Otherwise the last size in the camera's order that is exactly proportional
     * and whose short side reaches max(targetWidth, targetHeight) is returned. Without a
     * proportional match, sizes are compared in display orientation.
     */
    private fun chooseBestSize(surfaceWidth: Int, surfaceHeight: Int, orientation: Int, targetWidth: Int, choices: List<Camera.Size>, aspectRatio: Camera.Size? = null): Camera.Size {
        val targetHeight = (targetWidth.toFloat() / surfaceWidth * surfaceHeight).toInt()

        if (aspectRatio != null) {
            if (choices.contains(aspectRatio)) {
                return aspectRatio
            }
            val matchedSizes = choices.filter {
                (it.width.toFloat() / aspectRatio.width) == (it.height.toFloat() / aspectRatio.height)
                    && Math.min(it.width, it.height) >= Math.max(targetWidth, targetHeight)
            }
            if (matchedSizes.isNotEmpty()) {
                return matchedSizes.last()
            }
        }

        // Any angle other than 0 or 180 is treated as sideways, so width and height are swapped.
        val needRotated = when (orientation) {
            0, 180 -> false
            else -> true
        }
        val choicesAny = choices.mapIndexed { index, it ->
            if (needRotated) IndexedSize(index, it.height, it.width) else IndexedSize(index, it.width, it.height)
        }
        // Example with target 720x1280 at 90 degrees: 1280x720 becomes 720x1280 and scores (720 -
        // 720 + 1) * 1280 = 1280, while 1920x1080 becomes 1080x1920 and scores 361 * 1920 =
        // 693120. So 1280x720 sorts first.
        val matchedSizes = choicesAny
            .filter { Math.min(it.width, it.height) >= targetWidth }
            .sortedWith(AreaComparator(targetWidth))

        val matchedTargetSizes = matchedSizes.filter { it.width >= targetWidth && it.height >= targetHeight }
        // Prefers sizes that cover both target sides, then any size whose short side reaches
        // targetWidth, then the first choice. The index maps back to the original, unrotated
        // Camera.Size.
        return choices[when {
            matchedTargetSizes.isNotEmpty() -> matchedTargetSizes.first()
            matchedSizes.isNotEmpty() -> matchedSizes.first()
            else -> choicesAny.first()
        }.index]
    }

    /**
     * Scales the rotated preview by the larger of the two surface ratios so it fills the view,
     * centring the overflow. For a 720x1280 preview on a 1080x2160 surface the ratios are 1.5 and
     * 1.6875, giving a scaled size of 1215x2160. The target rect then runs from -67.5 to 1147.5,
     * cropping 67.5 px from each side.
     */
    private fun computeTransform(previewSize: Camera.Size, orientationDegrees: Int, surfaceWidth: Int, surfaceHeight: Int): Matrix {
        val adjustSize = when (orientationDegrees) {
            0, 180 -> Size(previewSize.width, previewSize.height)
            else -> Size(previewSize.height, previewSize.width)
        }
        val radioWidth = surfaceWidth.toFloat() / adjustSize.width
        val radioHeight = surfaceHeight.toFloat() / adjustSize.height
        val scale = max(radioWidth, radioHeight)

        val scaleWidth = adjustSize.width * scale
        val scaleHeight = adjustSize.height * scale

        val matrix = Matrix()
        matrix.setRectToRect(RectF(0f, 0f, surfaceWidth.toFloat(), surfaceHeight.toFloat()),
            RectF(-(scaleWidth - surfaceWidth) / 2, -(scaleHeight - surfaceHeight) / 2, (scaleWidth + surfaceWidth) / 2, (scaleHeight + surfaceHeight) / 2), Matrix.ScaleToFit.FILL)
        return matrix
    }

    override fun isPreviewing(): Boolean {
        return previewing
    }

    fun getSurfaceSize(): Size {
        return surfaceSize
    }

    override fun getFixedSurfaceSize(): Size {
        return fixedSize
    }

    /**
     * Clamps radio to [1, max] and returns that clamped value. (result - 1) / max is scaled onto
     * the zoom index. Example: max 4, radio 3 and maxZoom 60 give 0.5 * 60 = 30.
     */
    override fun adjustZoom(radio: Float): Float {
        var result = 1f
        if (isRecording()) {
            val max = getMaxZoom()
            result = Math.max(radio, 1f).coerceAtMost(max.toFloat())
            val zoomRadio = (result - 1) / max
            camera?.applyParameters {
                if (isZoomSupported) {
                    zoom = (zoomRadio * maxZoom).toInt()
                }
            }
        }
        return result
    }

    override fun takePhoto(callback: FrameFilter) {
        // capturing is cleared only when the filter returns true. On false, preview is not
        // restarted and later takePhoto calls are ignored.
        if (isRecording() && !capturing) {
            capturing = true
            camera?.takePicture(null, null, object: Camera.PictureCallback {
                override fun onPictureTaken(data: ByteArray, device: Camera?) {
                    if (callback.filter(data, orientationDegrees)) {
                        camera?.startPreview()
                        previewing = true
                        capturing = false
                    }
                }
            })
        }
    }

    override fun setPreviewCallback(callback: FrameCallback) {
        // Duplicates are ignored. The first callback attaches the shared adapter; if the camera is
        // closed, applyResolution attaches it later.
        if (!previewCallbacks.contains(callback)) {
            if (previewCallbacks.isEmpty()) {
                camera?.setPreviewCallback(previewCallback)
            }
            previewCallbacks.add(callback)
        }
    }

    override fun removePreviewCallback(callback: FrameCallback) {
        if (callback in previewCallbacks) {
            previewCallbacks.remove(callback)
            if (previewCallbacks.isEmpty()) {
                camera?.setPreviewCallback(null)
            }
        }
    }

    /**
     * Returns 0 when no camera is open and 1 when zoom is unsupported. zoomRatios are in
     * hundredths, so integer division drops the fraction: 350 gives 3.
     */
    fun getMaxZoom(): Int {
        if (!isRecording()) return 0
        val parameters = camera?.parameters
        if (parameters != null) {
            val maxRatio = if (parameters.isZoomSupported) parameters.zoomRatios.max() else null
            if (maxRatio != null) {
                return maxRatio / 100
            }
        }
        return 1
    }

    override fun setFlashMode(flashMode: String) {
        if (isRecording()) {
            camera?.applyParameters {
                // Preview is restarted only when the mode actually changes. An unsupported mode
                // still causes the stop and restart, but leaves the flash unchanged.
                if (this.flashMode != flashMode) {
                    stopPreview()
                    if (supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
                        this.flashMode = flashMode
                    }
                    startPreview()
                }
            }
        }
    }

    fun getFlashMode(): String {
        // Gives an empty string when no camera is open or the camera reports no flash mode.
        return camera?.parameters?.flashMode ?: ""
    }

    override fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener?) {
        // Always throws, so the listener installed in init cannot be replaced.
        throw UnsupportedOperationException("Do not call this for Camera1")
    }

    override fun setFocusCallback(callback: ResultCallback?) {
        if (isRecording()) {
            try {
                // autoFocus runs only when the current mode's flag is true. Otherwise the callback
                // is never called.
                val autoFocus = FOCUS_MODE_PREFERENCES.find {
                    it.first == camera!!.parameters.focusMode
                }?.second ?: false
                if (autoFocus) {
                    camera?.autoFocus(AutoFocusWrapper(callback))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun setOneShotFrameCallback(callback: FrameCallback) {
        // Starts a focus pass whose result is discarded, then delivers one frame along with the
        // current preview size.
        setFocusCallback(NoOpFocusCallback())
        camera?.setOneShotPreviewCallback(object : Camera.PreviewCallback {
            override fun onPreviewFrame(data: ByteArray?, device: Camera?) {
                data?.let { callback.onFrame(it, getPreviewSize()) }
            }
        })
    }

    /**
     * Keeps the position in the original list so a swapped size can be mapped back to its
     * Camera.Size.
     */
    private class IndexedSize(val index: Int, width: Int, height: Int) : Size(width, height)

    // Orders sizes by (shorter side - minSide + 1) * longer side.
    private class AreaComparator<T>(private val minSide: Int) : Comparator<T> {
        /**
         * A size whose short side equals minSide scores just its long side, so the sizes that
         * barely qualify sort first. Both arguments must be IndexedSize or the cast throws.
         */
        override fun compare(size1: T, size2: T): Int {
            val s1 = size1 as IndexedSize
            val s2 = size2 as IndexedSize
            val area1 = (Math.min(s1.width, s1.height) - minSide + 1) * Math.max(s1.width, s1.height)
            val area2 = (Math.min(s2.width, s2.height) - minSide + 1) * Math.max(s2.width, s2.height)
            return area1.compareTo(area2)
        }
    }

    /**
     * Forwards the focus result; a null callback drops it.
     */
    private class AutoFocusWrapper(private val callback: ResultCallback?): Camera.AutoFocusCallback {
        override fun onAutoFocus(success: Boolean, camera: Camera?) {
            callback?.onFocusResult(success)
        }
    }

    private class NoOpFocusCallback: ResultCallback {
        override fun onFocusResult(success: Boolean) {
        }
    }
}
