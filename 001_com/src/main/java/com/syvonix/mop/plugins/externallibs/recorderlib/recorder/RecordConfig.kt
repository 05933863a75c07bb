package com.syvonix.mop.plugins.externallibs.recorderlib.recorder

import android.media.AudioFormat
import android.media.MediaRecorder

/** Settings of one recording: input, PCM format, output format and folder, maximum length. */
class RecordConfig {
    private var sampleRate = 16000
    private var source = MediaRecorder.AudioSource.MIC
    private var channelConfig = AudioFormat.CHANNEL_IN_MONO
    private var encodingConfig = AudioFormat.ENCODING_PCM_16BIT
    private var format = RecordFormat.WAV
    private var recordDir = ""
    private var maxDuration = 60_000L

    fun setSampleRate(v: Int) = apply { sampleRate = v }
    fun getSampleRate() = sampleRate
    fun setSource(v: Int) = apply { source = v }
    fun getSource() = source
    fun setChannelConfig(v: Int) = apply { channelConfig = v }
    fun getChannelConfig() = channelConfig
    fun getChannelCount() = if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) 2 else 1
    fun getEncodingConfig() = encodingConfig
    fun setFormat(v: RecordFormat) = apply { format = v }
    fun getFormat() = format
    fun setRecordDir(v: String) = apply { recordDir = v }
    fun getRecordDir() = recordDir
    fun setMaxDuration(v: Long) = apply { maxDuration = v }
    fun getMaxDuration() = maxDuration

    /**
     * Output formats. The platform has no MP3 encoder, so MP3 and AAC recordings are both
     * written as AAC in ADTS frames.
     */
    enum class RecordFormat(private val extension: String) {
        MP3(".mp3"), WAV(".wav"), PCM(".pcm"), AAC(".aac");

        fun getExtension(): String = extension
    }
}
