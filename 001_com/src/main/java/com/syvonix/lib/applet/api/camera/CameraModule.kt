/*
 * Routes every camera command an applet sends through "cameraContextInvoke" to the shared
 * CameraManager camera: recording, photos, zoom, closing the camera and frame listening. invokeApi
 * picks the action from the "cname" field. For startRecord, takePhoto and cameraFrameListenerStart
 * it first asks AppletScopeManager for the camera scope, and for the record scope too when
 * recording. Most handlers refuse to act unless CameraManager reports an open camera that is not
 * in scan mode, and they answer through the callback with errMsg strings. Two pieces of state
 * outlive single calls: the FrameCache and the running compression task, and onDestroy cancels or
 * stops both.
 */
package com.syvonix.lib.applet.api.camera

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.CameraApi
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.util.orZero
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.media.CameraManager
import com.syvonix.lib.applet.media.CameraWrapper
import com.syvonix.lib.applet.media.camera.FrameCache
import com.syvonix.lib.applet.media.compress.CommandCompat
import com.syvonix.lib.applet.media.compress.ImageCompat
import com.syvonix.lib.applet.media.util.releaseRetriever
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import java.io.File
import java.io.FileOutputStream
import org.json.JSONObject

class CameraModule(activity: FinAppHomeActivity, private val apiListener: ApiDispatcher) : CameraApi(activity) {

    companion object {
        private val TAG = CameraModule::class.java.simpleName
    }

    /**
     * Compression job started by stopRecord when "compressed" is true. onFinish or onCancel sets
     * it back to null, and onDestroy cancels it if it is still set.
     */
    private var task: AsyncTask<*, *, *>? = null

    /**
     * Success results of stopRecord and takePhoto, and the thumbnail failure, are posted through
     * this handler so the callback runs on the main looper's thread, whichever thread the camera
     * or compression callback used.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * One cache serves the start, stop and remove frame-listener commands. Its running state makes
     * startFrameListener refuse a second listener while one is active.
     */
    private val frameListener = FrameCache(activity, "cameraFrameListenerStart")

    /**
     * Single event name this module registers; the "cname" field inside its param selects the
     * actual action.
     */
    override fun apis(): Array<out String> {
        return arrayOf("cameraContextInvoke")
    }

    /**
     * Returns without calling the callback if event, param or appId is null, or if either scope
     * bean cannot be found. optString gives an empty string for a missing key, so a missing cname
     * reaches the else branch, which only logs.
     */
    override fun invokeApi(event: String?, param: JSONObject?, callback: CameraApi.ApiCallback) {
        if (event != null && param != null) {
            val cname = param.optString("cname")
            if (cname != null) {
                FinAppTrace.d(TAG, "invoke: $param")
                val appId = apiListener.appContext.appId
                if (appId != null) {
                    val scopeManager = AppletScopeManager(context, appId)
                    // Both beans must resolve before any command runs, even commands such as
                    // setZoom that never use them.
                    val cameraScope =
                            AppletScopeBean.getBean("scope.camera") ?: return
                    val recordScope =
                            AppletScopeBean.getBean("scope.record") ?: return
                    when (cname) {
                        "startRecord" -> {
                            // Recording asks for the camera and record scopes together; a denial
                            // answers with authDeny for this cname.
                            val scope = ScopeRequest().apply {
                                addScope(cameraScope)
                                addScope(recordScope)
                            }
                            scopeManager.requestScope(scope) { permitted ->
                                if (permitted) {
                                    startRecord(cname, callback)
                                } else {
                                    callback.authDeny(cname)
                                }
                            }
                        }
                        "stopRecord" -> stopRecord(param, callback)
                        "removeCamera" -> {
                            // getInt throws if webviewId is missing or not numeric. The same holds
                            // in the frame-listener start and stop handlers.
                            val webviewId = param.getInt("webviewId")
                            if (CameraManager.close(webviewId)) {
                                val data = JSONObject()
                                data.put("errMsg", "removeCamera:ok")
                                callback.onSuccess(data)
                            } else {
                                val data = JSONObject()
                                data.put("errMsg", "removeCamera:fail")
                                callback.onFail(data)
                            }
                        }
                        "cameraFrameListenerStart" -> {
                            val scope = ScopeRequest().apply {
                                addScope(cameraScope)
                            }
                            scopeManager.requestScope(scope) { permitted ->
                                if (permitted) {
                                    startFrameListener(param, callback)
                                } else {
                                    callback.authDeny(cname)
                                }
                            }
                        }
                        "cameraFrameListenerStop" -> stopFrameListener(param, callback)
                        "takePhoto" -> {
                            val scope = ScopeRequest().apply {
                                addScope(cameraScope)
                            }
                            scopeManager.requestScope(scope) { permitted ->
                                if (permitted) {
                                    takePhoto(param, callback)
                                } else {
                                    callback.authDeny(cname)
                                }
                            }
                        }
                        "setZoom" -> setZoom(param, callback)
                        "cameraFrameListenerRemove" -> removeFrameListener(param, callback)
                        else -> FinAppTrace.d(TAG, "invoke event=$event param=$param")
                    }
                }
            }
        }
    }

    /**
     * Fails if the cache is already running. Otherwise it opens the camera for the webview, starts
     * the cache and installs a listener. The listener only enqueues a frame while CameraManager is
     * open and the camera has both a video path and an output path; other frames are dropped.
     * Success is reported as soon as the listener is installed, before any frame arrives.
     */
    private fun startFrameListener(param: JSONObject, callback: ICallback?) {
        if (frameListener.isRunning()) {
            callback?.onFail()
        } else {
            val webviewId = param.getInt("webviewId")
            val camera = CameraManager.open(webviewId, context)
            frameListener.start()
            camera.setFrameListener(object : CameraWrapper.FrameListener {
                override fun onFrame(frame: ByteArray, width: Int, height: Int) {
                    if (CameraManager.isOpen()) {
                        val videoPath = camera.getVideoPath()
                        val outputPath = camera.getOutputPath()
                        if (videoPath != null && outputPath != null) {
                            frameListener.enqueueFrame(frame, width, height, videoPath, outputPath)
                        }
                    }
                }
            })
            callback?.onSuccess(apiOk("startCameraFrameListener"))
        }
    }

    /**
     * Gets the camera for webviewId through CameraManager.open, stops its preview and the cache,
     * then reports success in every case.
     */
    private fun stopFrameListener(param: JSONObject, callback: ICallback?) {
        val webviewId = param.getInt("webviewId")
        val camera = CameraManager.open(webviewId, context)
        camera.stopPreview()
        frameListener.stop()
        callback?.onSuccess(apiOk("stopCameraFrameListener"))
    }

    /**
     * Fails, with a log line, when there is no open camera, when the camera is in scan mode
     * (isOpened) or when nothing is recording. "compressed" falls back to false if data is absent
     * or the value is not a boolean.
     */
    private fun stopRecord(param: JSONObject, callback: ICallback?) {
        if (!CameraManager.isOpen()) {
            //no camera
            FinAppTrace.d(TAG, "stopRecord fail(No working camera)")
            callback?.onFail()
            return
        }
        if (CameraManager.camera.isOpened()) {
            //camera is in scan mode
            FinAppTrace.d(TAG, "stopRecord fail(ScanMode)")
            callback?.onFail()
            return
        }
        if (!CameraManager.camera.isRecording()) {
            //no recording task
            FinAppTrace.d(TAG, "stopRecord fail(Not recording)")
            callback?.onFail()
            return
        }
        val compressed = try {
            param.getJSONObject("data").getBoolean("compressed")
        } catch (e: Throwable) {
            false
        }

        fun finishRecord(mediaPath: String) {
            val mediaFile = File(mediaPath)
            //提供缩略图
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(mediaPath)
            val frameAtTime = retriever.getFrameAtTime(0)
            if (frameAtTime == null) {
                releaseRetriever(retriever)
                mainHandler.post {
                    callback?.onFail()
                }
                return
            }
            // Example: /d/cps-a.mp4 gives thumbnail /d/tmp_thumb_cps-a.jpg, and the video becomes
            // /d/tmp_cps-a.mp4.
            val thumbFile =
                File(mediaFile.parentFile, "tmp_thumb_${mediaFile.name.replace(".mp4", ".jpg")}")
            val fos = FileOutputStream(thumbFile)
            frameAtTime.compress(Bitmap.CompressFormat.JPEG, 75, fos)
            fos.flush()
            fos.close()
            releaseRetriever(retriever)
            frameAtTime.recycle()
            val tempThumbPath = "finfile://${thumbFile.name}"
            val tmpFile = File(mediaFile.parentFile, "tmp_${mediaFile.name}")
            mediaFile.renameTo(tmpFile)
            val tempVideoPath = "finfile://${tmpFile.name}"
            mainHandler.post {
                callback?.let {
                    val data = JSONObject()
                    data.put("errMsg", "stopRecord:ok")
                    data.put("tempThumbPath", tempThumbPath)
                    data.put("tempVideoPath", tempVideoPath)
                    callback.onSuccess(data)
                }
            }
        }

        // With compression, the output is rewritten to cps-<name> in the same folder and
        // finishRecord runs on the compressed file. onFinish then deletes the uncompressed source.
        // The compression onFail and onCancel handlers call the callback directly, not through
        // mainHandler.
        CameraManager.camera.stopRecord(object : CameraWrapper.RecordCallback {
            override fun onSuccess(output: String) {
                if (compressed) {
                    val src = File(output)
                    val dst = File(src.parentFile, "cps-" + src.name)
                    task = ImageCompat.compress(context,
                        CommandCompat.getCompressCommand(src.absolutePath, dst.absolutePath))
                        .onSuccess {
                            finishRecord(dst.absolutePath)
                        }
                        .onFail {
                            callback?.onFail()
                        }
                        .onCancel {
                            callback?.onFail()
                            task = null
                        }
                        .onFinish {
                            src.delete()
                            task = null
                        }
                        .start()
                } else {
                    finishRecord(output)
                }
            }

            override fun onError(e: Throwable) {
                FinAppTrace.e(TAG, e.message)
                mainHandler.post {
                    callback?.onFail()
                }
            }
        })
    }

    /**
     * Fails without an open camera, without the granted CAMERA permission, or in scan mode.
     * data.quality is read with getJSONObject and getString, which throw if either key is missing.
     */
    private fun takePhoto(param: JSONObject, callback: ICallback?) {
        if (!CameraManager.isOpen()) {
            callback?.onFail()
            return
        }
        if (!context.isPermissionGranted(Manifest.permission.CAMERA)) {
            callback?.onFail()
            return
        }
        if (CameraManager.camera.isOpened()) {
            callback?.onFail()
            return
        }
        val quality = param.getJSONObject("data").getString("quality")
        CameraManager.camera.takePicture(quality, object : CameraWrapper.PictureCallback {
            // This error path calls the callback directly, unlike the posted success path.
            override fun onError(e: Throwable) {
                callback?.onFail()
            }

            override fun onSuccess(output: String) {
                val src = File(output)
                val dst = File(src.parentFile, "tmp_${src.name}")
                src.renameTo(dst)
                mainHandler.post {
                    callback?.let {
                        val data = JSONObject()
                        data.put("errMsg", "takePhoto:ok")
                        data.put("tempImagePath", "finfile://${dst.name}")
                        callback.onSuccess(data)
                    }
                }
            }
        })
    }

    /**
     * Cancels a pending compression so its callbacks stop updating state after teardown, then
     * stops the frame cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (task != null) {
            task?.cancel(true)
            task = null
        }
        frameListener.stop()
    }

    /**
     * event falls back to an empty string and names the reply. When data is absent, orZero
     * receives null. A data object without "zoom" instead gives NaN from optDouble, not null.
     */
    private fun setZoom(param: JSONObject, callback: ICallback?) {
        val event = param.optString("event") ?: ""
        if (!CameraManager.isOpen()) {
            //no camera
            FinAppTrace.d(TAG, "startRecord fail(No working camera)")
            callback?.onFail()
            return
        }
        val zoom = param.optJSONObject("data")?.optDouble("zoom")?.toFloat().orZero()
        (context as Activity).askForPermissions(Manifest.permission.CAMERA)
                .onGranted {
                    // The value withCamera returns from setZoom is echoed back as "zoom" in the
                    // success reply.
                    val result = CameraManager.withCamera {
                        it.setZoom(zoom)
                    }
                    callback?.onSuccess(apiOk(event).put("zoom", result))
                }
                .onDenied {
                    callback?.unauthorized(event, it)
                }
                .onDisallowByApplet {
                    callback?.disableAuthorized(event)
                }
                .go()
    }

    /**
     * The same open, scan-mode and not-already-recording guards as stopRecord. Recording then
     * starts only after the runtime CAMERA and RECORD_AUDIO permissions pass. Success is reported
     * right after startRecord is called, without waiting for any recording event.
     */
    private fun startRecord(event: String, callback: ICallback?) {
        if (!CameraManager.isOpen()) {
            //no camera
            FinAppTrace.d(TAG, "startRecord fail(No working camera)")
            callback?.onFail()
            return
        }
        if (CameraManager.camera.isOpened()) {
            //camera is in scan mode
            FinAppTrace.d(TAG, "startRecord fail(ScanMode)")
            callback?.onFail()
            return
        }
        if (CameraManager.camera.isRecording()) {
            //already recording
            FinAppTrace.d(TAG, "startRecord fail(Already recording)")
            callback?.onFail()
            return
        }
        (context as Activity).checkPermissions(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                goon = {
                    CameraManager.camera.startRecord("")
                    callback?.let {
                        val data = JSONObject().put("errMsg", "startRecord:ok")
                        callback.onSuccess(data)
                    }
                },
                onDenied = {
                    callback?.unauthorized(event, it)
                },
                onNeverAskAgain = {
                    callback?.disableAuthorized(event)
                }
        )
    }

    /**
     * The reply comes entirely from frameListener.fetchFrame, which receives the callback.
     */
    private fun removeFrameListener(param: JSONObject, callback: ICallback?) {
        frameListener.fetchFrame(callback)
    }
}
