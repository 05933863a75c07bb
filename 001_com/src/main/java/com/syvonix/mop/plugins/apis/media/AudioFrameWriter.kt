/*
 * Writes recorded audio frames to a temporary file on a dedicated looper thread, and whenever
 * enough unreported bytes have built up it sends the JavaScript side a temp URL for that byte
 * range (offset and size). start() creates the file, records free space on the data partition,
 * launches the worker and blocks until the worker's handler exists. enqueueFrame() posts frames to
 * that handler, and stopRecording() posts the close message and schedules deletion of the file.
 * The handler, output stream and temp file are shared between the calling thread and the worker.
 */
package com.syvonix.mop.plugins.apis.media

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.StatFs

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.utils.FinFileResourceUtil

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch

import kotlin.concurrent.thread

import org.json.JSONObject

class AudioFrameWriter(private val activity: FinAppHomeActivity) {

    companion object {

        /**
         * These keys name the Bundle entries in each message, the query parameters passed to
         * createTempUrl, and the JSON fields of each event.
         */
        private val OFFSET = "offset"
        private val FRAME_SIZE = "frameSize"
        private val EVENT = "event"
        private val URL = "url"
        private val IS_LAST_FRAME = "isLastFrame"
    }

    /**
     * Set only after the worker is ready; the delayed delete checks it so that a restarted
     * recording keeps its file.
     */
    private var started = false

    @Volatile
    private var handler: Handler? = null
    /**
     * The worker counts this down once handler has been assigned.
     */
    private var workerReady: CountDownLatch? = null
    private var tempFile: File? = null
    /**
     * Free bytes on the data partition, measured at start(); the worker refuses frames once the
     * temp file reaches half of this.
     */
    private var availableBytes = 0L
    private var outputStream: FileOutputStream? = null

    /**
     * handler is assigned on the worker thread; start() waits until it exists.
     */
    private fun startWorker() = thread {
        Looper.prepare()
        val looper = Looper.myLooper() ?: return@thread
        // Position in the temp file where the next reported frame begins; it is local to each
        // worker, so every start() begins at 0.
        var frameOffset = 0L

        handler = object: Handler(looper) {
            override fun handleMessage(msg: Message) {
                // arg1 == -1 tells the worker to close the stream and quit its looper
                if(msg.arg1 == -1) {
                    outputStream?.let {
                        outputStream = null
                        it.close()
                    }
                    handler?.let {
                        handler = null
                        it.looper.quit()
                    }
                } else {
                    // When the file has reached half the measured free space, the frame is dropped
                    // and only an errMsg event is sent.
                    if((tempFile?.length() ?: 0L) >= availableBytes / 2) {
                        val data = JSONObject()
                        data.put("errMsg", "onFrameRecorded:fail frame cache is up to limit")
                        sendToJs(data)
                    } else {
                        val frame = msg.obj as ByteArray
                        val frameSize = msg.data.getLong(FRAME_SIZE)
                        val isLastFrame = msg.data.getBoolean(IS_LAST_FRAME)

                        outputStream?.write(frame)
                        outputStream?.flush()
                        tempFile?.let {
                            // This counts bytes written but not yet reported. With frameSize 4096
                            // and frameOffset 0, a length of 3000 reports nothing; once the length
                            // is 6000, offset 0 and size 4096 are reported and frameOffset becomes
                            // 4096.
                            val availableSize = it.length() - frameOffset
                            if(availableSize >= frameSize || isLastFrame) {
                                // For the last frame, whatever remains is reported, whatever its
                                // size.
                                val readSize = if(!isLastFrame) frameSize else availableSize
                                val url = FinFileResourceUtil.createTempUrl(
                                    it,
                                    OFFSET to frameOffset.toString(),
                                    FRAME_SIZE to readSize.toString(),
                                    EVENT to "onFrameRecorded")

                                val data = JSONObject()
                                val info = JSONObject()
                                info.put(URL, url)
                                info.put(IS_LAST_FRAME, isLastFrame)
                                data.put("data", info)
                                data.put("method", "onFrameRecorded")
                                sendToJs(data)

                                frameOffset += frameSize
                                if (isLastFrame) {
                                    // Called on the worker thread, so the close message is queued
                                    // behind the current one.
                                    stopRecording()
                                }
                            }
                        }
                    }
                }
            }
        }

        workerReady?.countDown()
        Looper.loop()
    }

    fun stopRecording() {

        // Does nothing if the worker has already quit and cleared handler.
        handler?.let {
            val message = it.obtainMessage()
            message.arg1 = -1
            message.sendToTarget()
        }

        started = false
        val file = tempFile
        // The file, and every url pointing into it, is removed one second later unless a new
        // recording has started.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!started && tempFile === file) {
                file?.delete()
            }
        }, 1000)
    }

    fun start() {
        if(!started) {
            // Removes any leftover file so the stream, opened in append mode, starts empty.
            val file = FinFileResourceUtil.getTempFinFile(activity, "audioframe.tmp")
            if (file.exists()) {
                file.delete()
            }
            outputStream = FileOutputStream(file, true)
            tempFile = file
            val dataDir = Environment.getDataDirectory()
            availableBytes = StatFs(dataDir.absolutePath).availableBytes
            val ready = CountDownLatch(1)
            workerReady = ready
            startWorker()
            // Blocks the caller until handler exists, so a frame enqueued right after start()
            // reaches the worker.
            ready.await()
            started = true
        }
    }

    fun enqueueFrame(frame: ByteArray, frameSize: Long, isLastFrame: Boolean) {
        // While handler is null (before start or after the worker quits), the frame is silently
        // ignored.
        handler?.let {
            val message = it.obtainMessage()
            // The worker writes this array later on its own thread, so the caller must not change
            // it afterwards.
            message.obj = frame

            val data = Bundle()
            data.putLong(FRAME_SIZE, frameSize)
            data.putBoolean(IS_LAST_FRAME, isLastFrame)

            message.data = data
            message.sendToTarget()
        }
    }

    private fun sendToJs(data: JSONObject) {
        // Every event, whether data or error, is delivered on the UI thread under the
        // "onRecorderManager" name.
        activity.runOnUiThread {
            activity.subscribeHandler(
                "onRecorderManager",
                data.toString(),
                0,
                null
            )
        }
    }
}
