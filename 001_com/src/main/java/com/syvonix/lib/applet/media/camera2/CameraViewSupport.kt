package com.syvonix.lib.applet.media.camera2

import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import com.syvonix.lib.applet.client.FinAppTrace

/**
 * Reads the camera's parameters, lets [block] change them and writes them back in one call.
 * A camera that rejects the new parameters keeps its old ones; the failure is logged.
 */
internal fun Camera.applyParameters(block: Camera.Parameters.() -> Unit) {
    val params = parameters
    params.block()
    try {
        parameters = params
    } catch (e: RuntimeException) {
        FinAppTrace.e("CameraView", "setParameters failed: ${e.message}")
    }
}

/** Hands each preview frame of the camera to every frame callback the view holds. */
internal class PreviewCallbackAdapter(private val view: CameraView) : Camera.PreviewCallback {
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (data == null) return
        val size = view.getPreviewSize()
        // A copy is iterated, so a callback may remove itself while frames arrive.
        for (callback in ArrayList(view.previewCallbacks)) {
            callback.onFrame(data, size)
        }
    }
}

/** Error callbacks set on the camera of a [CameraView]. */
internal object CameraErrorCallbacks {
    /** Logs camera service errors (e.g. the camera was taken by another app or died). */
    val ErrorCallback = Camera.ErrorCallback { error, _ ->
        FinAppTrace.e("CameraView", "camera error $error")
    }
}

/**
 * Follows the view's surface: records its size, runs the start parked while no surface existed,
 * and closes the camera when the surface goes away.
 */
internal class CameraSurfaceTextureListener(private val view: CameraView) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        view.getSurfaceSize().setSize(width, height)
        val pending = view.pendingStart
        view.pendingStart = null
        pending?.run()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        view.getSurfaceSize().setSize(width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        view.close()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
