/*
 * Encodes raw YUV 4:2:0 frames into H.264 at a fixed 24 fps with an I-frame interval of 10,
 * feeding the video track of the AVEncoderManager through AbstractAVEncoder's hooks. Frames are
 * handed to the codec as given, and their timestamps come from getTimestampUs() measured relative
 * to the first frame.
 */
package com.syvonix.lib.applet.media.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat

internal class VideoEncoder(avManager: AVEncoderManager, private val width: Int, private val height: Int) : AbstractAVEncoder<ByteArray>(avManager, "video-encoder") {

    private var startTime = 0L

    override fun createMuxerTrack(avManager: AVEncoderManager, outputFormat: MediaFormat): AVEncoderManager.MuxerTrack {
        return avManager.addVideoTrack(outputFormat)!!
    }

    /**
     * The first frame after construction or stop anchors startTime, so it gets 0 and later frames
     * get the microseconds elapsed since it.
     */
    override fun getPresentationTimeUs(data: ByteArray): Long {
        if (startTime == 0L) startTime = getTimestampUs()
        return getTimestampUs() - startTime
    }

    override fun getHandler(): MediaCodec {
        return MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
    }

    override fun createMediaFormat(): MediaFormat {
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
        // Bit rate scales with pixel count; e.g. 640x480 gives 1,843,200 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 6)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 24)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10)
        return format
    }

    /**
     * Same settings as createMediaFormat() except a planar rather than semi-planar color layout.
     */
    override fun createSpareMediaFormat(): MediaFormat? {
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 6)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 24)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10)
        return format
    }

    /**
     * Resetting lets the next recording start its timestamps again at 0.
     */
    override fun onStop() {
        super.onStop()
        startTime = 0L
    }

    override fun isKeyFrame(data: ByteArray): Boolean = false

    override fun toBytes(data: ByteArray): ByteArray = data

}
