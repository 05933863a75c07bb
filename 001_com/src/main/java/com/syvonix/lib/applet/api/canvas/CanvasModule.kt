/*
 * Routes an applet's canvas API calls to canvases found by id, either offscreen canvases this
 * class created or a canvas view in the current page. The sync invoke handles measureText,
 * getImageData and putImageData under drawCanvasSync, and forwards canvasMethod to the page's web
 * view. The async invoke handles drawCanvas, offscreen canvas creation and export to a temp file,
 * and reports through the callback. Every lookup goes through withCanvas, which checks the shared
 * offscreen map first and then the page's views. getImageData and canvasMethod block the calling
 * thread while the main thread does the work, so they must not be called from the main thread.
 */
package com.syvonix.lib.applet.api.canvas

import android.app.Activity
import android.util.Base64
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.widget.canvas.CanvasContext
import com.syvonix.lib.applet.page.widget.canvas.OffScreenCanvas
import com.syvonix.lib.applet.canvas.offscreen.OffScreenCanvas as OffscreenCanvas
import com.syvonix.lib.applet.canvas.BaseCanvasExporter
import com.syvonix.lib.applet.canvas.CanvasView
import com.syvonix.lib.applet.util.NumberUtils
import com.syvonix.lib.applet.util.StringUtils
import com.syvonix.lib.applet.util.ensureDirectory
import com.syvonix.lib.applet.util.hasNonNullValueKeys
import com.syvonix.lib.applet.util.ThreadUtils
import com.syvonix.xlog.FLog
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.DecimalFormat
import java.util.LinkedList
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class CanvasModule(private val activity: FinAppHomeActivity, val apiListener: ApiDispatcher) :
    SyncApi(activity) {

    /**
     * Offscreen canvases keyed by canvas id, filled by createOffscreenCanvas and checked before
     * any page view; creating again with the same id replaces the earlier entry.
     */
    private val canvases = HashMap<String, OffscreenCanvas>()
    /**
     * A single view shared by all offscreen canvases, attached to the activity's decor view the
     * first time one is created.
     */
    private val canvasView = ImageView(activity).apply {
        setBackgroundColor(0x66FF0000)
    }
    /**
     * When present and it takes over a call, the async invoke does nothing more for that call.
     */
    private val debugger: Debugger? by lazy { null }

    override fun apis(): Array<String> {
        return arrayOf("drawCanvas", "drawCanvasSync", "invokeCanvasApi", "canvasMethod")
    }

    /**
     * Returns a JSON string for a handled call, or null when the event, params or method are not
     * handled here.
     */
    override fun invoke(event: String?, param: JSONObject?): String? {
        event ?: return null
        when (event) {
            "drawCanvasSync" -> {
                param ?: return null
                val canvasId = param.getString("canvasId") ?: return null
                FinAppTrace.d("CanvasModule", "invoke(sync thread=${Thread.currentThread().name}) event=$event")
                val method = param.getString("method") ?: ""
                val data = param.getJSONObject("data")
                FinAppTrace.d("CanvasModule", "method=$method canvasId=$canvasId")
                when (method) {
                    "measureText" -> {
                        val text = data.getString("text")
                        // Runs directly on the calling thread; if no canvas matches, width is null
                        // and the put leaves "width" out of the result.
                        val width = withCanvasContext<BaseCanvasExporter, Float?>(canvasId) {
                            measureText(text)
                        }
                        val result = apiOk(event)
                        result.put("data", JSONObject().apply {
                            put("method", method)
                            put("width", width)
                        })
                        return result.toString()
                    }
                    "getImageData" -> {
                        // Absent x or y read as 0; width and height have no default, so the call
                        // fails without them.
                        val imageDataX = data.optInt("x", 0)
                        val imageDataY = data.optInt("y", 0)
                        if (data.hasNonNullValueKeys("width", "height")) {
                            val imageDataWidth = data.getInt("width")
                            val imageDataHeight = data.getInt("height")
                            // The read is posted to the main thread and get() blocks this thread
                            // until it finishes, so this path must run off the main thread or it
                            // would never return.
                            val futureTask = FutureTask(Callable {
                                withCanvasContext<BaseCanvasExporter, BaseCanvasExporter.ImageData>(canvasId) {
                                    readImageData(imageDataX, imageDataY, imageDataWidth, imageDataHeight)
                                }
                            })
                            ThreadUtils.mainHandler().post(futureTask)
                            // A null result means no canvas matched the id.
                            val imageData = futureTask.get()
                                ?: return apiFailString(event, "$method - canvas not found")
                            val bytes = imageData.data
                            // NO_WRAP keeps the encoded pixels on one line so they sit in a single
                            // JSON string.
                            val encodeToString = Base64.encodeToString(bytes, Base64.NO_WRAP)
                            val result = apiOk(event)
                            result.put("data", JSONObject().apply {
                                put("data", encodeToString)
                                put("width", imageData.width)
                                put("height", imageData.height)
                            })
                            return result.toString()
                        } else {
                            return apiFailString(event, "$method - No width or height")
                        }
                    }
                    "putImageData" -> {
                        // With zero offsets the dirty rectangle defaults cover the rest of the
                        // image, for example width 100 with dirtyX 20 gives dirtyWidth 80.
                        val offsetX = 0
                        val offsetY = 0

                        val imgData = data.getJSONObject("imgData")
                        val imageDataWidth = imgData.getInt("width")
                        val imageDataHeight = imgData.getInt("height")
                        val imageData = imgData.getString("data")
                        val x = NumberUtils.orDefault(data.getDouble("x"), 0.0).toFloat()
                        val y = NumberUtils.orDefault(data.getDouble("y"), 0.0).toFloat()
                        val dirtyX = data.optInt("dirtyX", offsetX)
                        val dirtyY = data.optInt("dirtyY", offsetY)
                        val dirtyWidth = data.optInt("dirtyWidth", imageDataWidth - dirtyX)
                        val dirtyHeight = data.optInt("dirtyHeight", imageDataHeight - dirtyY)
                        val decode = Base64.decode(imageData, Base64.NO_WRAP)
                        // Drawing is posted and not awaited, so success is returned before the
                        // pixels are written and a missing canvas is not reported.
                        ThreadUtils.mainHandler().post {
                            withCanvasContext<BaseCanvasExporter, Unit>(canvasId) {
                                putImageData(
                                    decode, imageDataWidth, imageDataHeight,
                                    x, y, dirtyX, dirtyY, dirtyWidth, dirtyHeight
                                )
                            }
                        }
                        val result = apiOk(event)
                        return result.toString()
                    }
                }
            }
            "canvasMethod" -> {
                return notifyPageCanvasMethod(param)
            }
        }
        return null
    }

    /**
     * Looks up the offscreen map first, then a CanvasView tagged with the id in the current page;
     * returns null when neither exists.
     */
    private fun <R> withCanvas(canvasId: String, block: OffScreenCanvas.() -> R?): R? {
        val canvas = canvases[canvasId]
        if (canvas != null) {
            return block(canvas)
        }
        val pageCore: PageCore? = (context as FinAppHomeActivity).currentPage?.currentPageCore
        if (pageCore != null) {
            val findViewWithTag = pageCore.findViewWithTag<CanvasView>(canvasId)
            if (findViewWithTag != null) {
                return block(findViewWithTag)
            }
        }
        return null
    }

    /**
     * The cast is unchecked, so the type argument chosen by the caller must match the real type of
     * the canvas context.
     */
    private fun <C : CanvasContext, V> withCanvasContext(
        canvasId: String,
        block: C.() -> V?
    ): V? {
        return withCanvas(canvasId) {
            @Suppress("UNCHECKED_CAST")
            block(canvasContext as C)
        }
    }

    /**
     * Runs on the calling thread and does nothing when no canvas matches; the Debugger's replay
     * also calls it.
     */
    private fun drawCanvas(canvasId: String, actions: JSONArray, reserve: Boolean) {
        withCanvasContext<BaseCanvasExporter, Unit>(canvasId) {
            drawActions(actions, reserve)
        }
    }

    /**
     * Sends the params to the page script on the main thread and waits up to 2000 ms for the
     * reply; called on the main thread, the posted script could not run before the wait ends, so
     * the result would be the fail response.
     */
    private fun notifyPageCanvasMethod(param: JSONObject?): String? {
        val pageCore = activity.currentPage?.currentPageCore
        if (pageCore != null) {
            val pageWebView = pageCore.pageWebView
            if (pageWebView != null) {
                val countDownLatch = CountDownLatch(1)
                var result: String? = null
                ThreadUtils.mainHandler().post {
                    val js =
                        "javascript:FinChatJSBridge.subscribeHandler('custom_event_canvasMethod',${param})"
                    pageWebView.loadJavaScript(js, object : ValueCallback<String> {
                        override fun onReceiveValue(value: String?) {
                            var json: JSONObject? = null
                            try {
                                // A reply that is not a JSON object leaves json null, and the put
                                // then omits "data" from the success response.
                                json = JSONObject(value ?: "")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            result = apiOk("canvasMethod").put("data", json).toString()
                            countDownLatch.countDown()
                        }
                    })
                }
                // The await result is ignored; on timeout result is still null and the fail
                // response is returned.
                countDownLatch.await(2000, TimeUnit.MILLISECONDS)
                FLog.d("CanvasModule", "notifyPageCanvasMethod result: $result")
                return result ?: apiFail("canvasMethod").toString()
            }
        }
        return apiFail("canvasMethod").toString()
    }

    /**
     * Async entry: results reach the caller only through the callback, and a null event or params
     * ends the call silently.
     */
    override fun invoke(event: String?, param: JSONObject?, callback: ICallback?) {
        FinAppTrace.d("CanvasModule", "invoke(async) event=$event params=$param")

        val result = debugger?.handleAsync(event, param, callback) ?: false
        if (result) {
            return
        }

        event ?: return
        param ?: return
        when (event) {
            "drawCanvas" -> {
                val canvasId = param.getString("canvasId")
                canvasId ?: return
                val actions = param.getJSONArray("actions")
                actions ?: return
                // reserve defaults to false and is passed to drawActions unchanged.
                val reserve = param.optBoolean("reserve", false)
                drawCanvas(canvasId, actions, reserve)
                // Success is sent after drawing has run on this thread.
                callback?.onSuccess(apiOk(event))
            }
            "invokeCanvasApi" -> {
                when (param.getString("method")) {
                    "createOffscreenCanvas" -> {
                        // optInt and optString give 0 and an empty id when the keys are absent.
                        val width = param.optInt("width")
                        val height = param.optInt("height")
                        val offscreenCanvasId = param.optString("canvasId")
                        canvases[offscreenCanvasId] =
                            OffscreenCanvas(offscreenCanvasId, context!!, width, height)
                        val decorView = (context as Activity).window.decorView as FrameLayout
                        // canvasView is a single shared view, so it is added only while it has no
                        // parent yet.
                        if (canvasView.parent == null) {
                            // Sized to wrap its content in the decor view, which is cast to
                            // FrameLayout.
                            decorView.addView(canvasView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                    }
                    "canvasToTempFilePath" -> {
                        val canvasId = param.getString("canvasId")
                        // The fail callback below runs only when withCanvasContext returns null,
                        // that is, when no canvas matches the id.
                        withCanvasContext<BaseCanvasExporter, Unit>(canvasId) {
                            // The image goes to the applet's temp folder, so its finfile://tmp_
                            // path below resolves to it.
                            val file = File(apiListener.appConfig.getMiniAppTempPathWithUserId(context))
                            val x = NumberUtils.orDefault(param.optDouble("x"), 0.0).toFloat()
                            val y = NumberUtils.orDefault(param.optDouble("y"), 0.0).toFloat()
                            // With the bitmap fallback, a 300-pixel-wide bitmap and x = 50 give
                            // width 250, the part right of x.
                            val width = NumberUtils.orDefault(
                                param.optDouble("width"), drawingBitmap().width - x
                            ).toFloat()
                            val height = NumberUtils.orDefault(
                                param.optDouble("height"),
                                drawingBitmap().height - y
                            ).toFloat()
                            // Fallback of -1 rounded to an int, passed on to exportTo with the
                            // export size.
                            val destWidth =
                                NumberUtils.orDefault(param.optDouble("destWidth"), -1).roundToInt()
                            val destHeight =
                                NumberUtils.orDefault(param.optDouble("destHeight"), -1).roundToInt()
                            // Unless given, the export is a PNG with quality 1.0.
                            val fileType = param.optString("fileType", "png")
                            val quality = param.optDouble("quality", 1.0).toFloat()
                            exportTo(
                                file,
                                x,
                                y,
                                width,
                                height,
                                destWidth,
                                destHeight,
                                fileType,
                                quality,
                                {
                                    if (callback != null) {
                                        val result = apiOk(event)
                                        // Only the file name follows the scheme prefix, not the
                                        // folder path.
                                        result.put("tempFilePath", "finfile://${it.name}")
                                        callback.onSuccess(result)
                                    }
                                },
                                { error ->
                                    callback?.onFail(apiFail(
                                        event,
                                        StringUtils.orDefaultFrom(error.message) {
                                            "Unknown error(${error.javaClass.name})"
                                        }
                                    ))
                                }
                            )
                        } ?: callback?.onFail(apiFail(event, "$event - canvas not found"))
                    }
                }
            }
        }
    }

    /**
     * Takes over async calls when both enabled and debuggable are true, either replaying buffered
     * draw actions or writing each call's params to a file.
     */
    private class Debugger(
        val canvasModule: CanvasModule,
        private val enabled: Boolean,
        private val dirName: String,
        private val mode: Int,
        private val debuggable: Boolean
    ) {
        /**
         * Buffered draw calls, each read for "actions" and "reserve" during replay.
         */
        private val actions = LinkedList<JSONObject>()
        /**
         * Numbers recorded files in call order, starting at 0.
         */
        private var counter = 0
        private val decimalFormat = DecimalFormat()
        /**
         * Volatile because the replay thread clears it while callers on other threads read it.
         */
        @Volatile
        private var replaying = false

        private fun isActive(): Boolean {
            return enabled && debuggable
        }

        /**
         * Mode 0 replays the buffered actions on "drawCanvas", mode 1 writes every call's params to a file.
         * Returns true when the call was taken over.
         */
        fun handleAsync(event: String?, param: JSONObject?, callback: ICallback?): Boolean {
            if (!isActive()) {
                return false
            }
            // Any other mode value also returns true, so the call is consumed with nothing done.
            when (mode) {
                0 -> {
                    if (event != null && event == "drawCanvas") {
                        val canvasId = param!!.getString("canvasId")
                        if (canvasId != null) {
                            replay(canvasId)
                            callback?.onSuccess(apiOk(event))
                        }
                    }
                }
                1 -> record(param!!)
            }
            return true
        }

        /**
         * Starts a background thread that waits one second, then posts each buffered action to the
         * main thread one second apart; the replaying flag skips new requests while a run is under
         * way.
         */
        private fun replay(canvasId: String) {
            if (isActive() && !replaying) {
                Thread(Runnable {
                    Thread.sleep(1000L)
                    for (action in actions) {
                        ThreadUtils.mainHandler().post {
                            val jsonArray = action.getJSONArray("actions")
                            val reserve = action.optBoolean("reserve", false)
                            canvasModule.drawCanvas(canvasId, jsonArray, reserve)
                        }
                        Thread.sleep(1000L)
                    }
                    // Cleared after the last action so a later drawCanvas can start a new replay.
                    replaying = false
                }).start()
                replaying = true
            }
        }

        /**
         * Writes the params as text to externalCacheDir/dirName/<counter>.json, so the first call
         * writes 0.json, then 1.json.
         */
        private fun record(param: JSONObject) {
            val externalCacheDir = canvasModule.context.externalCacheDir
            val fileName = dirName + File.separator + decimalFormat.format(counter++) + ".json"
            val file = File(externalCacheDir, fileName)
            // Creates the folder before writing so writeText has a place for the file.
            ensureDirectory(file.parentFile)
            file.writeText(param.toString())
        }
    }
}
