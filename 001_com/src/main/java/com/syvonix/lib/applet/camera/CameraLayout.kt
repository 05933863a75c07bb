/*
 * Hosts native camera previews inside a page container and answers each page request with a JSON
 * reply carrying an errMsg. requestCameraScope is the entry point: it asks for the applet camera
 * scope, then the runtime camera permission, and only then calls insertCamera, which parses the
 * params, adds a positioned container holding a CameraView and opens the shared camera through
 * CameraManager. updateCamera acts on the camera that is already open. The callbackId field is
 * shared by these calls and sendResult, and a request still pending when the view leaves the
 * window is answered with "action fail". Window focus changes release the camera and later resume
 * it, and a CameraRemovalListener is registered for each opened webview.
 */
package com.syvonix.lib.applet.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.device.ScanCodeApi
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.FinAppContextProvider
import com.syvonix.lib.applet.media.CameraDevice
import com.syvonix.lib.applet.media.CameraManager
import com.syvonix.lib.applet.media.CameraWrapper
import com.syvonix.lib.applet.media.camera2.CameraView
import com.syvonix.lib.applet.model.CameraParams
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.util.NumberUtils
import com.syvonix.lib.applet.widget.ContainerLayout
import com.google.gson.Gson
import com.google.zxing.Result
import org.json.JSONObject
import java.io.File

class CameraLayout(context: Context) : ContainerLayout(context) {

    private lateinit var pageCore: PageCore
    private lateinit var appConfig: AppConfig
    /**
     * Holds the one callback still waiting for an answer. sendResult clears it only when it
     * answers that same id, so answering an older id never wipes a newer pending one.
     */
    private var callbackId: String? = null
    private val gSon by lazy { Gson() }
    // Set while the camera is released because the window lost focus
    private var permissionGranted = false

    /**
     * Registered with CameraManager under the webviewId, and only after insertCamera opens the
     * camera successfully.
     */
    private val cameraListener = CameraRemovalListener(this)

    /**
     * Must run before any request method, because sendResult, insertCamera and the scan handler
     * read these lateinit fields and would throw if they were unset.
     */
    fun attach(pageCore: PageCore, config: AppConfig) {
        this.pageCore = pageCore
        this.appConfig = config
    }

    @Suppress("DEPRECATION")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus changes are ignored unless camera permission is held and a preview is running (or
        // was released on focus loss), so a layout without a live camera never touches CameraManager.
        if (isPermissionGranted(context, Manifest.permission.CAMERA) && CameraManager.isOpen() && (permissionGranted || CameraManager.getCamera().isPreviewing())) {
            if (hasFocus) {
                if (hasCameraChild() && permissionGranted) {
                    // Focus is checked again inside the runnable because on the delayed path the
                    // window may lose focus within the 500 ms. The flag is reset only after a
                    // resume, so a later focus loss can release the camera again.
                    val runnable = Runnable {
                        if (hasWindowFocus()) {
                            CameraManager.getCamera().resumeCamera()
                            permissionGranted = false
                        }
                    }
                    // On API 21 and below the resume waits 500 ms; on newer versions it runs at
                    // once.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        postDelayed({ runnable.run() }, 500)
                    } else {
                        runnable.run()
                    }
                }
            } else {
                // On focus loss any recording is stopped first, then the camera is released. The
                // flag guard keeps a second focus-loss event from releasing it twice.
                CameraManager.withCamera { camera ->
                    if (camera.isRecording()) {
                        camera.stopRecord()
                    }
                    if (hasCameraChild() && !permissionGranted) {
                        camera.release()
                        permissionGranted = true
                    }
                }
            }
        }
    }

    /**
     * If the JSON does not parse, this sends a fail result and returns.
     */
    private fun insertCamera(jsonStr: String, callbackId: String?) {
        val cameraParams = try {
            gSon.fromJson<CameraParams>(jsonStr, CameraParams::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            sendResult(callbackId, "insertCamera:fail invalid params")
            return
        }
        // A missing dimension or offset becomes 0, so params without a width and height add a
        // zero-size container. Each value goes through toInt before dpToPixels converts it from
        // dp.
        val width = cameraParams.position.width?.let {
            NumberUtils.dpToPixels(it.toInt(), context)
        } ?: 0
        val height = cameraParams.position.height?.let {
            NumberUtils.dpToPixels(it.toInt(), context)
        } ?: 0

        val layoutParams = FrameLayout.LayoutParams(width, height).apply {
            leftMargin = cameraParams.position.left?.let { NumberUtils.dpToPixels(it.toInt(), context) } ?: 0
            topMargin = cameraParams.position.top?.let { NumberUtils.dpToPixels(it.toInt(), context) } ?: 0
        }

        // The container is the view that the margins position. The camera view fills it, since -1
        // is MATCH_PARENT, and both carry the cameraId as their tag.
        val container = FrameLayout(context)
        container.tag = cameraParams.cameraId
        val cameraView = CameraView(context)
        cameraView.tag = cameraParams.cameraId

        container.addView(cameraView, -1, -1)
        addView(container, layoutParams)

        // The temp directory is created if it is absent, so captured files have a folder to land
        // in.
        val picDir = appConfig.getMiniAppTempPathWithUserId(context).let { File(it) }
        if (!picDir.exists()) {
            picDir.mkdirs()
        }
        val videoDir = appConfig.getMiniAppTempPathWithUserId(context).let { File(it) }

        val ctx = context
        // The order is open, then startPreview, then camera.open with the params. The params are
        // applied only after the wrapper reports onOpened.
        val camera = CameraManager.open(cameraParams.webviewId, ctx)
        val outputDirs = CameraWrapper.OutputDirs(picDir, videoDir)
        camera.startPreview(cameraView, outputDirs, object : CameraWrapper.OpenListener {
            override fun onOpened(wrapper: CameraWrapper) {
                camera.open(ctx, cameraParams) { openSuccess ->
                    if (openSuccess) {
                        if (cameraParams.isScanCodeMode()) {
                            camera.setScanCallback(object : CameraWrapper.ScanCallback {
                                override fun onScanned(result: Result) {
                                    val scanType = result.barcodeFormat.name
                                    val scanResult = ScanCodeApi.buildResult(
                                            result.text, scanType, null
                                    )
                                    scanResult.put("type", scanType)
                                    // The event is posted to the view's queue, so the page
                                    // receives it on the UI thread, with the barcode format name
                                    // added as "type".
                                    post {
                                        pageCore.subscribeHandlerOrNull("onCameraScanCode", scanResult.toString())
                                    }
                                }
                            })
                        }
                        // maxZoom is added through the callback, after errMsg is already set on
                        // the reply.
                        sendResult(callbackId, "insertCamera:ok") {
                            it.put("maxZoom", cameraView.getMaxZoom())
                        }
                        CameraManager.addListener(cameraParams.webviewId, cameraListener)
                    } else {
                        // On failure, the container added above is removed on the UI thread and no
                        // listener is registered.
                        post {
                            removeView(container)
                        }
                        sendResult(callbackId, "insertCamera:fail can not connect to camera service, may using by another app")
                    }
                }
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Any request still waiting when the view leaves the window is answered with "action
        // fail", so the page is not left without a reply.
        callbackId?.let { sendResult(it, "action fail") }
    }

    fun updateCamera(request: String?, callbackId: String?) {
        this.callbackId = callbackId
        // A null request does nothing and sends no reply. Its callbackId stays pending until it is
        // answered or the view detaches.
        request?.let { json ->
            if (!CameraManager.isOpen()) {
                sendResult(callbackId, "updateCamera:fail - no working camera")
            } else {
                // JSONObject and getString throw if the text is not JSON or lacks "cname" or
                // "data". An unknown cname, or "frameSize" with an empty frameSize, sends no
                // reply.
                val jsonObj = JSONObject(json)
                when (jsonObj.getString("cname")) {
                    "flash" -> {
                        val flashMode = jsonObj.getString("data")
                        val camera = CameraManager.getCamera()
                        camera.setFlashMode(flashMode)
                        sendResult(callbackId, "updateCamera:ok")
                    }
                    "devicePosition" -> {
                        CameraManager.getCamera().switchCamera()
                        sendResult(callbackId, "updateCamera:ok")
                    }
                    "frameSize" -> {
                        val frameSize = jsonObj.optString("frameSize")
                        if (frameSize.isNotEmpty()) {
                            CameraManager.getCamera().startRecord(frameSize)
                            sendResult(callbackId, "updateCamera:ok")
                        }
                    }
                }
            }
        }
    }

    fun requestCameraScope(request: String?, callbackId: String?) {
        this.callbackId = callbackId
        request?.let { json ->
            val appId = (context as FinAppContextProvider).appContext.appId
            if (appId == null) {
                return@let
            }

            // The scope grant comes first, then the runtime permission, then insertCamera. A
            // denial at each stage gives a different errMsg, so the page can tell them apart.
            AppletScopeManager(context, appId).requestScope(ScopeRequest().apply {
                addScope("scope.camera")
            }) {
                if (it) {
                    (context as Activity).checkPermissions(arrayOf(Manifest.permission.CAMERA), {
                        insertCamera(json, callbackId)
                    }, onDeniedWithApplicationDetails = {
                        sendResult(callbackId, "insertCamera:fail unauthorized")
                    }, onNeverAskAgain = {
                        sendResult(callbackId, "insertCamera:fail unauthorized disableauthorized")
                    })
                } else {
                    sendResult(callbackId, "insertCamera:fail auth deny")
                }
            }
        }
    }

    private fun hasCameraChild(): Boolean {
        var hasChild = false
        // The scan covers direct children and one level inside FrameLayout children, which is the
        // container-wrapping-a-view shape that insertCamera builds.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is CameraDevice || (child is FrameLayout && (0 until child.childCount).any { child.getChildAt(it) is CameraDevice })) {
                hasChild = true
                break
            }
        }
        return hasChild
    }

    private fun sendResult(callbackId: String?, errMsg: String, callback: ((JSONObject) -> Unit)? = null) {
        // The reply is built and delivered on the UI thread, after the optional callback has added
        // its fields. The pending id is cleared right away, before the posted work runs.
        post {
            val jo = JSONObject().apply {
                put("errMsg", errMsg)
            }
            callback?.invoke(jo)
            pageCore.invokeCallback(callbackId, jo.toString())
        }
        if (this.callbackId == callbackId) {
            this.callbackId = null
        }
    }
}
