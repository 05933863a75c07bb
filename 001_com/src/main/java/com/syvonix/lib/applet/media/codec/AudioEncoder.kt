/*
 * Encodes mono 44.1 kHz PCM chunks into AAC-LC at 64 kbit/s by filling in the hooks of
 * AbstractAVEncoder, and registers its output as the audio track of the AVEncoderManager.
 * Timestamps are derived from the byte count fed so far rather than from a clock, and restart at
 * zero on stop.
 */
package com.syvonix.lib.applet.media.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat

internal class AudioEncoder(avManager: AVEncoderManager) : AbstractAVEncoder<AudioEncoder.AudioChunk>(avManager, "video-encoder") {
    private val sampleRate: Int = 44100
    private val channelCount: Int = 1
    private val bitRate = 64000
    private var elapsedUs = 0L

    /**
     * size is the count of valid bytes at the start of bytes; the check keeps toBytes() from
     * copying past the end of the array.
     */
    class AudioChunk(val size: Int, val bytes: ByteArray) {
        init {
            if (size > bytes.size)
                throw IllegalArgumentException("size can not be larger than bytes.size")
        }
    }

    override fun createMuxerTrack(avManager: AVEncoderManager, outputFormat: MediaFormat): AVEncoderManager.MuxerTrack {
        return avManager.addAudioTrack(outputFormat)!!
    }

    /**
     * Accumulates duration per chunk, truncating each step; e.g. 4096 bytes at 88200 bytes per
     * second adds 46439 us.
     */
    override fun getPresentationTimeUs(data: AudioChunk): Long {
        // 16-bit PCM: two bytes per sample and channel
        elapsedUs += (data.size * 1.0 / (sampleRate * channelCount * 2) * 1000_000).toLong()
        return elapsedUs
    }

    override fun getHandler(): MediaCodec {
        return MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
    }

    override fun createMediaFormat(): MediaFormat {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount)
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8 * 1024)
        return format
    }

    override fun isKeyFrame(data: AudioChunk): Boolean = data.bytes.size > data.size

    override fun toBytes(data: AudioChunk): ByteArray {
        // A fully used array is passed through uncopied; otherwise only its first size bytes are
        // copied out.
        return if (data.bytes.size == data.size) data.bytes
        else {
            val bs = ByteArray(data.size)
            System.arraycopy(data.bytes, 0, bs, 0, data.size)
            bs
        }
    }

    override fun onStop() {
        super.onStop()
        elapsedUs = 0L
    }
}
