package com.syvonix.lib.applet.media

/** Gets each NV21 preview frame of the camera with its size. */
interface FrameCallback {
    fun onPreviewFrame(nv21Frame: ByteArray, frameSize: Size)
}

/** A width and height, as the camera reports them. */
typealias Size = CameraDevice.Size
