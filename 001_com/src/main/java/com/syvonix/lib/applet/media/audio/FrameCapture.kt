package com.syvonix.lib.applet.media.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/**
 * Records the microphone as mono 16-bit PCM at 44.1 kHz on its own thread and hands each chunk
 * read to the listener.
 */
class FrameCapture {

    /** Gets each chunk: the buffer and how many of its bytes were read. */
    abstract class FrameListener {
        abstract fun onFrame(bs: ByteArray?, i: Int)
    }

    @Volatile
    private var running = false
    private var listener: FrameListener? = null
    private var thread: Thread? = null

    fun setListener(listener: FrameListener?) {
        this.listener = listener
    }

    @Suppress("MissingPermission")
    fun start() {
        if (running) return
        running = true
        thread = Thread({
            val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            val bufferSize = maxOf(minSize, 4096)
            val record = AudioRecord(
                MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize
            )
            try {
                record.startRecording()
                while (running) {
                    val buffer = ByteArray(bufferSize)
                    val read = record.read(buffer, 0, bufferSize)
                    if (read > 0) listener?.onFrame(buffer, read)
                }
                record.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                record.release()
            }
        }, "fin-audio-capture").also { it.start() }
    }

    fun stop() {
        running = false
        val t = thread
        thread = null
        if (t != null && t !== Thread.currentThread()) t.join()
    }

    companion object {
        private const val SAMPLE_RATE = 44100
    }
}
