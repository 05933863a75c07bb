/*
 * Records video frames and captured audio into one MP4 file. start opens a MediaMuxer and launches
 * an AudioEncoder, a VideoEncoder and a FrameCapture. Preview frames reach the video encoder
 * through frameListener, and audio chunks reach the audio encoder through rawListener. Each
 * encoder calls back into addVideoTrack or addAudioTrack once its output format is known, and the
 * muxer starts only after both tracks exist, which is when isRecording turns true. stop shuts down
 * capture and both encoders, and whichever encoder finishes last stops and releases the muxer and
 * reports the output path.
 */
package com.syvonix.lib.applet.media.codec

import android.content.Context
import android.graphics.ImageFormat
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import com.syvonix.lib.applet.media.audio.FrameCapture
import com.syvonix.lib.applet.media.FrameCallback
import com.syvonix.lib.applet.media.Size
import com.syvonix.lib.applet.media.image.FrameFilter
import com.syvonix.lib.applet.media.image.YuvFrame
import java.nio.ByteBuffer

/**
 * Holds one muxer and one pair of encoders at a time; calling start again overwrites these fields.
 */
internal class AVEncoderManager(context: Context) {

    private var muxer: MediaMuxer? = null

    /**
     * Read from the encoders' output threads, hence volatile; true from the muxer starting until
     * stop.
     */
    @Volatile
    var isRecording: Boolean = false
        private set

    private var capture: FrameCapture? = null
    private var audioEncoder: AudioEncoder? = null
    private var videoEncoder: VideoEncoder? = null
    private var audioTrack: MuxerTrack? = null
    private var videoTrack: MuxerTrack? = null
    private var outputPath: String? = null

    /**
     * Stays -1 until the muxer assigns an index; the muxer may start only once both indices are
     * non-negative.
     */
    @Volatile
    private var videoTrackIndex = -1

    @Volatile
    private var audioTrackIndex = -1

    /**
     * Entry point for NV21 preview frames; bytes are dropped while no video encoder exists.
     */
    val frameListener = object : NV21FrameListener() {
        override fun onFrame(yuvFrame: YuvFrame) {
            videoEncoder?.enqueue(yuvFrame.data)
        }

    }

    /**
     * Null audio buffers are dropped; the int arrives with the bytes and is passed on inside the
     * AudioChunk.
     */
    private val rawListener = object : FrameCapture.FrameListener() {
        override fun onFrame(bs: ByteArray?, i: Int) {
            if (bs == null) return
            audioEncoder?.enqueue(AudioEncoder.AudioChunk(i, bs))
        }
    }

    private fun hasMuxer() = muxer != null

    private fun tracksReady() = (videoTrackIndex >= 0) && (audioTrackIndex >= 0)

    // The muxer may only start once both the video and the audio track are added
    private fun startMuxerIfReady() {
        if (tracksReady()) {
            muxer!!.start()
            isRecording = true
        }
    }

    /**
     * Synchronized with addAudioTrack, so the two cannot both see tracksReady true and start the
     * muxer twice. Returns null when no muxer is open, as before start.
     */
    @Synchronized
    fun addVideoTrack(videoFormat: MediaFormat): MuxerTrack? {
        if (!hasMuxer()) {
            return null
        }
        videoTrackIndex = muxer!!.addTrack(videoFormat)
        startMuxerIfReady()
        videoTrack = MuxerTrack(muxer!!, videoTrackIndex)
        return videoTrack
    }

    @Synchronized
    fun addAudioTrack(audioFormat: MediaFormat): MuxerTrack? {
        if (!hasMuxer()) {
            return null
        }
        audioTrackIndex = muxer!!.addTrack(audioFormat)
        startMuxerIfReady()
        audioTrack = MuxerTrack(muxer!!, audioTrackIndex)
        return audioTrack
    }

    /**
     * The muxer must exist before the encoders start, because their output threads request tracks
     * from it; capture starts last, once the audio encoder exists to receive its chunks.
     */
    fun start(output: String, width: Int, height: Int) {
        this.outputPath = output
        muxer = MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        audioEncoder = AudioEncoder(this).apply {
            startEncoding()
        }
        videoEncoder = VideoEncoder(this, width, height).apply {
            startEncoding()
        }
        this.capture = FrameCapture().also {
            it.setListener(rawListener)
            it.start()
        }
    }

    /**
     * onError runs at once if not recording; otherwise onSuccess or onError runs later on the
     * handler thread of the encoder that stops last.
     */
    fun stop(onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {
        // Finishes the output file once both encoders have stopped
        val muxerStop: () -> Unit = {
            muxer?.let { muxer ->
                try {
                    try {
                        muxer.stop()
                    } finally {
                        muxer.release()
                    }
                    // Reached only if stop and release both succeed; when stop throws, release
                    // still runs before onError.
                    onSuccess(outputPath!!)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    onError(t)
                } finally {
                    this@AVEncoderManager.muxer = null
                    this@AVEncoderManager.isRecording = false
                    outputPath = null
                }
            }
        }
        // Not recording means start was never called or stop has already begun.
        if (capture == null) {
            onError(IllegalStateException("Not recording"))
        } else {
            audioTrack = null
            videoTrack = null
            capture?.stop()
            capture = null
            // Each callback clears its own encoder under the lock and then checks the other, so
            // muxerStop runs once, from whichever encoder finishes second.
            videoEncoder?.requestStop {
                synchronized(this@AVEncoderManager) {
                    videoEncoder = null
                    if (audioEncoder == null) {
                        muxerStop()
                    }
                }
            }
            audioEncoder?.requestStop {
                synchronized(this@AVEncoderManager) {
                    audioEncoder = null
                    if (videoEncoder == null) {
                        muxerStop()
                    }
                }
            }
            // Cleared at once, so the output loops hold their pending buffers instead of writing
            // while the stop messages wait.
            isRecording = false
        }
    }

    /**
     * Binds the muxer to one track index, so encoders write samples without handling the index.
     */
    class MuxerTrack(private val muxer: MediaMuxer, private val trackIndex: Int) {
        fun writeSampleData(data: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
            muxer.writeSampleData(trackIndex, data, bufferInfo)
        }
    }

    /**
     * With a filter set, the filter's output data and dimensions replace the incoming frame before
     * onFrame.
     */
    abstract class NV21FrameListener : FrameCallback {
        private var frameFilter: FrameFilter? = null

        fun setFilter(filter: FrameFilter) {
            this.frameFilter = filter
        }

        override fun onPreviewFrame(nv21Frame: ByteArray, frameSize: Size) {
            val converted = if (frameFilter != null) {
                val frame = frameFilter!!.process(nv21Frame, frameSize.width, frameSize.height)
                YuvFrame(frame.data, frame.width, frame.height, ImageFormat.NV21)

            } else {
                YuvFrame(nv21Frame, frameSize.width, frameSize.height, ImageFormat.NV21)
            }
            onFrame(converted)
        }

        abstract fun onFrame(yuvFrame: YuvFrame)
    }

    companion object {

    }
}
