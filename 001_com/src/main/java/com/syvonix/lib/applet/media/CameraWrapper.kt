/*
 * Declares the operations one opened camera offers: identity and output paths, the open, release
 * and close lifecycle, preview control, pause and resume, frame and scan listeners, zoom, flash,
 * photo capture, video recording and camera switching. CameraManager returns a proxy of this
 * interface, so calls reach the camera on top of its stack. Results come back through callbacks
 * rather than return values: open and resumeCamera report success as a Boolean, and takePicture
 * and stopRecord report an output string or a Throwable.
 */
package com.syvonix.lib.applet.media

import android.content.Context
import com.syvonix.lib.applet.model.CameraParams
import com.google.zxing.Result
import java.io.File

interface CameraWrapper {
    /**
     * 相机ID
     */
    fun getCameraId(): Int

    /**
     * 相机输出文件
     */
    fun getOutputPath(): String?

    /**
     * 视频输出文件
     */
    fun getVideoPath(): String?

    /**
     * 打开相机
     */
    fun open(context: Context, cameraParam: CameraParams, result: (Boolean) -> Unit)

    /**
     * 释放相机
     */
    fun release()

    /**
     * 关闭相机
     */
    fun close()

    /**
     * 启动一个相机的预览
     */
    fun startPreview(
        device: CameraDevice,
        outputDirs: OutputDirs,
        openListener: OpenListener
    )

    /**
     * 暂停相机
     */
    fun pauseCamera()

    /**
     * 唤醒相机
     */
    fun resumeCamera(result: ((Boolean) -> Unit)? = null)

    /**
     * Is Previewing ?
     */
    fun isPreviewing(): Boolean

    /**
     * Is Camera Opened ？
     */
    fun isOpened(): Boolean

    /**
     * Is Recording ?
     */
    fun isRecording(): Boolean

    /**
     * 设置预览的监听
     */
    fun setFrameListener(listener: FrameListener)

    /**
     * 预览帧的监听
     */
    interface FrameListener {
        // data holds one preview frame whose dimensions are given by width and height.
        fun onFrame(data: ByteArray, width: Int, height: Int)
    }

    /**
     * 照片和视频的输出目录
     */
    class OutputDirs(val photoDir: File, val videoDir: File)

    /**
     * 设置扫码的监听
     */
    fun setScanCallback(callback: ScanCallback)

    /**
     * 设置变焦
     */
    fun setZoom(value: Float): Float

    /**
     * 设置闪光灯模式
     */
    fun setFlashMode(flashMode: String)

    /**
     * 扫码
     */
    interface ScanCallback {
        // result is the decoded zxing Result for a scanned code.
        fun onScanned(result: Result)
    }

    /**
     * 打开摄像头的监听
     */
    interface OpenListener {
        /**
         * Receives the camera that was opened so the listener can keep using it.
         */
        fun onOpened(camera: CameraWrapper)
    }

    /**
     * 拍照的回调
     */
    interface PictureCallback {
        fun onSuccess(output: String)
        fun onError(e: Throwable)
    }

    /**
     * 拍照
     */
    fun takePicture(path: String, callback: PictureCallback)

    /**
     * Same shape as PictureCallback; stopRecord may be given null to skip the callback.
     */
    interface RecordCallback {
        fun onSuccess(output: String)
        fun onError(e: Throwable)
    }

    /**
     * 录像
     */
    fun startRecord(output: String)

    /**
     * 停止录像
     */
    fun stopRecord(callback: RecordCallback? = null)

    /**
     * 切换前后摄像头
     */
    fun switchCamera()

    /**
     * 启动预览
     */
    fun startPreview()

    /**
     * 停止预览
     */
    fun stopPreview()

    /**
     * The empty companion gives a receiver for extension functions declared on
     * CameraWrapper.Companion.
     */
    companion object
}
