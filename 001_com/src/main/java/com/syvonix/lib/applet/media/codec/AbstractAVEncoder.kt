/*
 * Base for a MediaCodec encoder that runs on its own handler thread. onStart configures the codec
 * from createMediaFormat and falls back to createSpareMediaFormat if configuring throws, then
 * starts the codec and a separate output thread. encode runs on the handler thread for each queued
 * item and copies the item's bytes into a codec input buffer. The output thread drains encoded
 * buffers, obtains a muxer track when the output format becomes known, and writes samples with
 * timestamps shifted so the first is zero. onStop ends the output thread before releasing the
 * codec.
 */
package com.syvonix.lib.applet.media.codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.os.SystemClock
import java.nio.ByteBuffer

internal abstract class AbstractAVEncoder<D>(
    private val avManager: AVEncoderManager,
    name: String
) : HandlerEncoderThread<D>(name) {

    private var codec: MediaCodec? = null

    private var muxerTrack: AVEncoderManager.MuxerTrack? = null

    /**
     * Set in onStop on the handler thread and read by the output thread, hence volatile; once
     * true, both output loops exit.
     */
    @Volatile
    private var stopped = false

    private var outputThread: Thread? = null

    /**
     * Output is polled with a zero timeout, so while the codec has no output this loop spins
     * without waiting.
     */
    private fun startOutputThread() {
        Thread {
            val info = MediaCodec.BufferInfo()
            while (!stopped) {
                var outputBufferId = try {
                    codec!!.dequeueOutputBuffer(info, 0L)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    // A codec exception is logged and the poll is retried; the loop ends only
                    // through stopped.
                    continue
                }
                when (outputBufferId) {
                    MediaCodec.INFO_TRY_AGAIN_LATER -> continue
                    MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        // The track is created once per start; a later format change keeps the
                        // first track.
                        if (muxerTrack == null) {
                            muxerTrack = createMuxerTrack(avManager, codec!!.outputFormat)
                        }
                        continue
                    }
                    MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> continue
                    else -> {
                        // Drains each ready output buffer in turn before returning to the outer
                        // poll.
                        while (outputBufferId >= 0 && !stopped) {
                            // Until the muxer has both tracks and has started, the same buffer is
                            // held and rechecked every 10 ms, because the muxer accepts samples
                            // only after start.
                            if (!avManager.isRecording) {
                                SystemClock.sleep(10)
                                continue
                            }
                            if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                                info.size = 0
                            }
                            // End of stream leaves the inner loop without writing this buffer.
                            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                break
                            }
                            val buffer = codec!!.outputBuffers[outputBufferId]
                            buffer.position(info.offset)
                            buffer.limit(info.offset + info.size)
                            // The first written timestamp becomes zero: with a base of 5_000_000
                            // µs, a later 5_033_000 is written as 33_000. A first timestamp of 0
                            // leaves the base unset until a nonzero one arrives, and that sample
                            // then becomes 0.
                            if (firstTimestampUs == 0L) {
                                firstTimestampUs = info.presentationTimeUs
                            }
                            info.presentationTimeUs -= firstTimestampUs
                            try {
                                muxerTrack!!.writeSampleData(buffer, info)
                                codec!!.releaseOutputBuffer(outputBufferId, false)
                                outputBufferId = codec!!.dequeueOutputBuffer(info, 0)
                            } catch (t: Throwable) {
                                t.printStackTrace()
                                try {
                                    codec?.releaseOutputBuffer(outputBufferId, false)
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                                outputBufferId = MediaCodec.INFO_TRY_AGAIN_LATER
                            }
                        }
                    }
                }
            }
        }.apply {
            name = this@AbstractAVEncoder.name + "-data-waiter"
        }.also { outputThread = it }.start()
    }

    /**
     * A value of 0 means not yet set; it is reset in onStop so each start gets a new base.
     */
    private var firstTimestampUs = 0L

    abstract fun createMuxerTrack(avManager: AVEncoderManager, outputFormat: MediaFormat): AVEncoderManager.MuxerTrack

    /**
     * Runs on the handler thread once its looper is prepared. getHandler is called a second time
     * for the fallback configure, and a null spare format makes onStart throw
     * IllegalStateException.
     */
    override fun onStart() {
        val format = createMediaFormat()
        codec = try {
            getHandler().also { it.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE) }
        } catch (t: Throwable) {
            getHandler().also {
                it.configure(
                    createSpareMediaFormat() ?: throw IllegalStateException("No media format created by onCreateMediaFormat nor onCreateSpareMediaFormat"),
                    null,
                    null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE
                )
            }
        }
        codec?.start()
        startOutputThread()
    }

    abstract fun createMediaFormat(): MediaFormat

    /**
     * Defaults to no spare format, so without an override a failed configure ends in an exception.
     */
    open fun createSpareMediaFormat(): MediaFormat? = null

    abstract fun getHandler(): MediaCodec

    /**
     * Runs on the handler thread; stopped ends the output loop, which is joined before codec is
     * released here.
     */
    override fun onStop() {
        stopped = true
        outputThread?.join()
        outputThread = null
        codec?.apply {
            flush()
            stop()
            release()
        }
        codec = null
        muxerTrack = null
        firstTimestampUs = 0L
    }

    abstract fun isKeyFrame(d: D): Boolean

    abstract fun getPresentationTimeUs(d: D): Long

    abstract fun toBytes(d: D): ByteArray

    /**
     * The item is dropped if codec is not yet set or no input buffer is free at once (zero
     * timeout); bytes larger than the input buffer make put throw.
     */
    override fun encode(d: D) {
        if (codec == null) return
        val bs = toBytes(d)
        val inputBufferId = codec!!.dequeueInputBuffer(0)
        if (inputBufferId >= 0) {
            // getInputBuffer replaces the deprecated inputBuffers array from API 21 on.
            val buffer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                codec!!.getInputBuffer(inputBufferId)
            } else {
                codec!!.inputBuffers[inputBufferId]
            }
            if (buffer != null) {
                buffer.clear()
                buffer.put(bs)
                val presentationTimeUs = getPresentationTimeUs(d)
                // When isKeyFrame returns true, the buffer is queued with no data and the
                // end-of-stream flag, which ends the codec's input.
                if (isKeyFrame(d)) {
                    codec!!.queueInputBuffer(
                        inputBufferId,
                        0,
                        0,
                        presentationTimeUs,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                    )
                } else {
                    codec!!.queueInputBuffer(inputBufferId, 0, bs.size, presentationTimeUs, 0)
                }
            }
        }
    }

    companion object {

    }

}
