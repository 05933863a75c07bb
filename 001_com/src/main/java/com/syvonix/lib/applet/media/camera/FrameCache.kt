/*
 * Spools raw camera frames into one temp file on a dedicated looper thread and hands out per-frame
 * URLs through the applet's cameraFrameListener event. start() truncates the file, caps its growth
 * at half the free space on the data directory and launches the writer. enqueueFrame() posts
 * frames to that writer, which appends each one and queues its URL with a reported size.
 * fetchFrame() drains that queue one entry per call, and stop() posts a sentinel that closes the
 * stream and ends the looper.
 */
package com.syvonix.lib.applet.media.camera

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.StatFs
import com.syvonix.lib.applet.api.CameraApi
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.utils.FinFileResourceUtil
import com.syvonix.lib.applet.utils.HandlerUtil
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.LinkedBlockingDeque
import kotlin.concurrent.thread

class FrameCache(private val activity: FinAppHomeActivity, private val event: String) {
    @Volatile
    private var output: FileOutputStream? = null
    private var file: File? = null
    /**
     * Byte budget sampled once per start(); the writer refuses frames once the file reaches half
     * of it.
     */
    private var maxBytes = 0L

    /**
     * Assigned on the writer thread once its looper exists; until then enqueueFrame() drops frames
     * silently and stop() cannot post its sentinel.
     */
    @Volatile
    private var handler: Handler? = null
    private val frameQueue = LinkedBlockingDeque<Triple<String, Int, Int>>()

    @Volatile
    private var running = false

    fun isRunning() = running

    fun start() {
        if (running) return
        val file = FinFileResourceUtil.getTempFinFile(activity, "cameraframe.tmp")
        if (file.exists()) {
            file.delete()
        }
        // Append mode after the delete means each frame lands at the current end of the file,
        // which is the offset later reported as skip.
        output = FileOutputStream(file, true)
        this.file = file
        running = true

        val data = Environment.getDataDirectory()
        val path = data.absolutePath
        val stat = StatFs(path)
        maxBytes = stat.availableBytes
        // Entries left from an earlier session point at offsets in the deleted file, so they are
        // discarded.
        frameQueue.clear()
        startWriter()
    }

    fun stop() {
        // Clearing the flag first lets the writer thread, if its handler was not yet assigned,
        // notice the stop itself and send the sentinel.
        running = false
        handler?.let {
            val message = it.obtainMessage()
            message.arg1 = -1
            message.sendToTarget()
        }
        // Deletion is deferred one second so the writer thread can close the stream first.
        HandlerUtil.getHandler().postDelayed({
            file?.delete()
        }, 1000L)
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    private fun startWriter() {
        thread {
            Looper.prepare()
            val looper = Looper.myLooper() ?: return@thread
            handler = object : Handler(looper) {
                override fun handleMessage(msg: Message) {
                    // An arg1 of -1 is the stop sentinel: close the stream, then quit the looper
                    // so Looper.loop() returns and the thread ends.
                    if (msg.arg1 == -1) {
                        val output = output
                        if (output != null) {
                            this@FrameCache.output = null
                            output.close()
                        }
                        handler?.let {
                            handler = null
                            it.looper.quit()
                        }
                        return
                    }

                    @Suppress("UNCHECKED_CAST")
                    val data = msg.obj as? ByteArray
                    val devicePosition = (msg.data.getString("devicePosition")) ?: return
                    val frameSize = msg.data.getString("frameSize") ?: return
                    val originWidth = msg.data.getInt("width")
                    val originHeight = msg.data.getInt("height")
                    // Caps the reported size per frameSize; e.g. a 1280x720 frame at "small"
                    // yields width 288 and height 384. An unknown frameSize drops the frame.
                    val (width, height) = when (frameSize) {
                        "small" -> Pair(minOf(originHeight, 288), minOf(originWidth, 384))
                        "medium" -> Pair(minOf(originHeight, 480), minOf(originWidth, 640))
                        "large" -> Pair(minOf(originHeight, 720), minOf(originWidth, 960))
                        else -> return
                    }
                    // The check uses the file size before this write; once over the limit, each
                    // further frame is dropped and triggers its own fail errMsg event.
                    if ((file?.length() ?: 0L) >= maxBytes / 2) {
                        val errorMessage = JSONObject()
                        errorMessage.put("errMsg", "$event:fail frame cache is up to limit")
                        dispatchEvent(errorMessage)
                    } else if (data != null) {
                        output?.write(data)
                        output?.flush()
                        file?.let { f ->
                            val skip = f.length() - data.size
                            val url = FinFileResourceUtil.createTempUrl(
                                    f,
                                    "skip" to skip.toString(),
                                    "length" to data.size.toString(),
                                    "devicePosition" to devicePosition,
                                    "originWidth" to originWidth.toString(),
                                    "originHeight" to originHeight.toString(),
                                    "width" to width.toString(),
                                    "height" to height.toString(),
                                    "event" to event
                            )
                            frameQueue.put(Triple(url, width, height))
                            // Only the frame at offset 0, the first of the session, is published
                            // without a caller asking.
                            if (skip == 0L) {
                                fetchFrame(null)
                            }
                        }
                    }
                }
            }
            // Covers stop() having run before the handler was assigned, when its sentinel had
            // nowhere to go.
            if (!running) {
                handler?.obtainMessage()?.let {
                    it.arg1 = -1
                    it.sendToTarget()
                }
            }
            Looper.loop()
        }
    }

    fun enqueueFrame(rawFrame: ByteArray, width: Int, height: Int, devicePosition: String, frameSize: String) {
        handler?.let {
            val message = it.obtainMessage()
            message.obj = rawFrame
            val data = Bundle()
            data.putInt("width", width)
            data.putInt("height", height)
            data.putString("devicePosition", devicePosition)
            data.putString("frameSize", frameSize)
            message.data = data
            message.sendToTarget()
        }
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    fun fetchFrame(callback: ICallback?) {
        thread {
            // Waits up to about two seconds in 200 ms steps while the queue is empty; take()
            // afterwards still blocks until an entry arrives.
            for (i in 0 until 10) {
                if (frameQueue.isEmpty()) {
                    Thread.sleep(200L)
                }
            }
            val frame = frameQueue.take()
            val message = JSONObject()
            message.put("url", frame.first)
            message.put("width", frame.second)
            message.put("height", frame.third)
            dispatchEvent(message)
            activity.runOnUiThread {
                // Only a CameraFrameListener that has not yet responded gets the success result,
                // on the UI thread.
                if (callback != null && callback is CameraApi.CameraFrameListener) {
                    if (!callback.hasResponded()) callback.onSuccess(apiOk("cameraFrameListenerRemove"))
                }
            }
        }
    }

    private fun dispatchEvent(message: JSONObject) {
        activity.runOnUiThread {
            activity.subscribeHandler("cameraFrameListener", message.toString(), 0, null)
        }
    }
}
