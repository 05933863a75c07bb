package com.syvonix.lib.applet.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.media.codec.AVEncoderManager
import com.syvonix.lib.applet.model.CameraParams
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One camera of an applet page (id = the page's webview id) over the hardware camera shown by a
 * [CameraDevice] view: opens it with the component's parameters, hands preview frames to the
 * frame listener, scans codes with zxing in scan mode, takes JPEG photos and records MP4 through
 * [AVEncoderManager].
 */
internal class CameraWrapperImpl(private val cameraId: Int, context: Context) : CameraWrapper {

    private val appContext: Context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private val worker = Executors.newSingleThreadExecutor()
    private val scanning = AtomicBoolean(false)

    private var device: CameraDevice? = null
    private var outputDirs: CameraWrapper.OutputDirs? = null
    private var params: CameraParams? = null
    private var opened = false
    private var framesPaused = false
    private var frameListener: CameraWrapper.FrameListener? = null
    private var scanCallback: CameraWrapper.ScanCallback? = null
    private var encoder: AVEncoderManager? = null
    private var outputPath: String? = null
    private var videoPath: String? = null

    private val frameCallback = object : CameraDevice.FrameCallback {
        override fun onFrame(data: ByteArray, size: Size) {
            if (framesPaused) return
            frameListener?.onFrame(data, size.width, size.height)
            encoder?.frameListener?.onPreviewFrame(data, size)
            if (params?.isScanCodeMode() == true) {
                scan(data, size.width, size.height)
            }
        }
    }

    override fun getCameraId(): Int = cameraId

    override fun getOutputPath(): String? = outputPath

    override fun getVideoPath(): String? = videoPath

    override fun open(context: Context, cameraParam: CameraParams, result: (Boolean) -> Unit) {
        params = cameraParam
        val dev = device
        if (dev == null) {
            result(false)
            return
        }
        val ids = dev.getSupportedCameraIds()
        // left is the back camera, top the front one; a missing facing falls back to the other.
        var hwId = if (cameraParam.devicePosition == "front") ids.top else ids.left
        if (hwId < 0) hwId = if (hwId == ids.top) ids.left else ids.top
        if (hwId < 0) {
            result(false)
            return
        }
        val width = when (cameraParam.resolution) {
            "low" -> 480
            "high" -> 1080
            else -> 720
        }
        val flash = when (cameraParam.flash) {
            "on" -> Camera.Parameters.FLASH_MODE_ON
            "off" -> Camera.Parameters.FLASH_MODE_OFF
            "torch" -> Camera.Parameters.FLASH_MODE_TORCH
            else -> Camera.Parameters.FLASH_MODE_AUTO
        }
        dev.applyResolution(hwId, width, flash) { ok ->
            opened = ok
            if (ok) {
                framesPaused = false
                dev.setPreviewCallback(frameCallback)
            }
            result(ok)
        }
    }

    override fun release() {
        if (isRecording()) stopRecord(null)
        device?.removePreviewCallback(frameCallback)
        device?.close()
        opened = false
    }

    override fun close() {
        release()
        device = null
        params = null
        frameListener = null
        scanCallback = null
        worker.shutdown()
    }

    override fun startPreview(device: CameraDevice, outputDirs: CameraWrapper.OutputDirs, openListener: CameraWrapper.OpenListener) {
        this.device = device
        this.outputDirs = outputDirs
        openListener.onOpened(this)
    }

    override fun pauseCamera() {
        framesPaused = true
    }

    override fun resumeCamera(result: ((Boolean) -> Unit)?) {
        val dev = device
        val p = params
        if (dev == null || p == null) {
            result?.invoke(false)
            return
        }
        if (dev.isRecording()) {
            framesPaused = false
            result?.invoke(true)
        } else {
            open(appContext, p) { result?.invoke(it) }
        }
    }

    override fun isPreviewing(): Boolean = device?.isPreviewing() == true

    /** True while the opened camera runs in scan-code mode, where photos and recording are off. */
    override fun isOpened(): Boolean = opened && params?.isScanCodeMode() == true

    override fun isRecording(): Boolean = encoder != null

    override fun setFrameListener(listener: CameraWrapper.FrameListener) {
        frameListener = listener
    }

    override fun setScanCallback(callback: CameraWrapper.ScanCallback) {
        scanCallback = callback
    }

    override fun setZoom(value: Float): Float = device?.adjustZoom(value) ?: 1f

    override fun setFlashMode(flashMode: String) {
        device?.setFlashMode(flashMode)
    }

    /**
     * [path] is the output file; a value without a directory (the API passes the quality, "high",
     * "normal" or "low") makes a new file in the photo directory at that JPEG quality.
     */
    override fun takePicture(path: String, callback: CameraWrapper.PictureCallback) {
        val dev = device
        if (dev == null || !dev.isRecording()) {
            callback.onError(IllegalStateException("camera not opened"))
            return
        }
        val quality = when (path) {
            "low" -> 50
            "normal" -> 75
            else -> 95
        }
        val target = if (path.contains('/')) File(path) else newFile(outputDirs?.photoDir, "IMG_", ".jpg")
        dev.takePhoto(object : CameraDevice.FrameFilter {
            override fun filter(data: ByteArray, size: Int): Boolean {
                worker.execute {
                    try {
                        writeJpeg(data, size, target, quality)
                        outputPath = target.absolutePath
                        callback.onSuccess(target.absolutePath)
                    } catch (t: Throwable) {
                        callback.onError(t)
                    }
                }
                return true
            }
        })
    }

    /**
     * [output] is the MP4 to write; a value that is not an .mp4 path makes a new file in the
     * video directory.
     */
    override fun startRecord(output: String) {
        val dev = device ?: return
        if (isRecording() || !dev.isRecording()) return
        val target = if (output.endsWith(".mp4") && output.contains('/')) File(output) else newFile(outputDirs?.videoDir, "VID_", ".mp4")
        val size = dev.getPreviewSize()
        val manager = AVEncoderManager(appContext)
        manager.start(target.absolutePath, size.width, size.height)
        videoPath = target.absolutePath
        encoder = manager
    }

    override fun stopRecord(callback: CameraWrapper.RecordCallback?) {
        val manager = encoder
        if (manager == null) {
            callback?.onError(IllegalStateException("Not recording"))
            return
        }
        encoder = null
        manager.stop({ callback?.onSuccess(it) }, { callback?.onError(it) })
    }

    override fun switchCamera() {
        val dev = device ?: return
        val p = params ?: return
        if (isRecording()) stopRecord(null)
        dev.removePreviewCallback(frameCallback)
        dev.close()
        val next = p.copy(devicePosition = if (p.devicePosition == "front") "back" else "front")
        open(appContext, next) { FinAppTrace.d(TAG, "switchCamera opened=$it") }
    }

    override fun startPreview() {
        framesPaused = false
    }

    override fun stopPreview() {
        framesPaused = true
    }

    private fun newFile(dir: File?, prefix: String, suffix: String): File {
        val folder = dir ?: appContext.cacheDir
        if (!folder.exists()) folder.mkdirs()
        return File(folder, "$prefix${System.currentTimeMillis()}$suffix")
    }

    private fun writeJpeg(data: ByteArray, rotation: Int, target: File, quality: Int) {
        var bitmap: Bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            ?: throw IllegalStateException("cannot decode picture")
        if (rotation != 0) {
            val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (rotated != bitmap) bitmap.recycle()
            bitmap = rotated
        }
        target.parentFile?.mkdirs()
        FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        bitmap.recycle()
    }

    /** Decodes one NV21 frame off the preview thread; frames arriving while one is decoded are skipped. */
    private fun scan(data: ByteArray, width: Int, height: Int) {
        val callback = scanCallback ?: return
        if (!scanning.compareAndSet(false, true)) return
        val frame = data.copyOf()
        worker.execute {
            try {
                val source = PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false)
                val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)))
                mainHandler.post { callback.onScanned(result) }
                // One code is reported at most every 1.5 s, so a code held in view is not sent on every frame.
                Thread.sleep(1500)
            } catch (e: Exception) {
                // no code in this frame
            } finally {
                scanning.set(false)
            }
        }
    }

    companion object {
        private const val TAG = "CameraWrapperImpl"
    }
}
