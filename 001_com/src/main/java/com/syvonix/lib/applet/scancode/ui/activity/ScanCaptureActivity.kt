package com.syvonix.lib.applet.scancode.ui.activity

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The scanCode screen: shows the back camera and decodes its preview frames with zxing. The first
 * code found is returned as the extras "result" (its text) and "scanType" (its zxing format name).
 */
class ScanCaptureActivity : Activity(), SurfaceHolder.Callback, Camera.PreviewCallback {

    private var camera: Camera? = null
    private val decoding = AtomicBoolean(false)
    private val worker = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val surfaceView = SurfaceView(this)
        setContentView(surfaceView)
        surfaceView.holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        val opened = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }
        if (opened == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        camera = opened
        opened.setDisplayOrientation(90)
        opened.setPreviewDisplay(holder)
        opened.setPreviewCallback(this)
        opened.startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releaseCamera()
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        if (!decoding.compareAndSet(false, true)) return
        val size = camera.parameters.previewSize
        val frame = data.copyOf()
        worker.execute {
            val result = decode(frame, size.width, size.height)
            if (result != null) {
                mainHandler.post { deliver(result) }
            } else {
                decoding.set(false)
            }
        }
    }

    private fun decode(frame: ByteArray, width: Int, height: Int): Result? = try {
        val source = PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false)
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)))
    } catch (e: Exception) {
        null
    }

    private fun deliver(result: Result) {
        if (isFinishing) return
        setResult(RESULT_OK, Intent()
            .putExtra("result", result.text)
            .putExtra("scanType", result.barcodeFormat.name))
        finish()
    }

    private fun releaseCamera() {
        camera?.run {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    override fun onDestroy() {
        releaseCamera()
        worker.shutdownNow()
        super.onDestroy()
    }
}
