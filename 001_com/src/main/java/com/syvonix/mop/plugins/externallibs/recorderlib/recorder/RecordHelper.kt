package com.syvonix.mop.plugins.externallibs.recorderlib.recorder

import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordDataListener
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordResultListener
import com.syvonix.mop.plugins.externallibs.recorderlib.recorder.listener.RecordStateListener
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.io.RandomAccessFile

/**
 * Records the microphone with AudioRecord on a worker thread into the configured format (PCM,
 * WAV, or AAC frames for AAC/MP3). Listener calls are posted to the main thread, except data
 * chunks, which arrive on the worker thread.
 */
class RecordHelper private constructor() {

    enum class RecordState { IDLE, RECORDING, PAUSE, STOP, FINISH }

    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var state = RecordState.IDLE
    private var dataListener: RecordDataListener? = null
    private var stateListener: RecordStateListener? = null
    private var resultListener: RecordResultListener? = null
    private var worker: Thread? = null

    fun getState(): RecordState = state

    fun setRecordDataListener(l: RecordDataListener?) { dataListener = l }
    fun setRecordStateListener(l: RecordStateListener?) { stateListener = l }
    fun setRecordResultListener(l: RecordResultListener?) { resultListener = l }

    @Synchronized
    fun start(filePath: String?, config: RecordConfig) {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) {
            mainHandler.post { stateListener?.onError("recorder is busy") }
            return
        }
        if (filePath.isNullOrEmpty()) {
            notifyError("record file path is empty")
            return
        }
        val file = File(filePath)
        state = RecordState.RECORDING
        worker = Thread({ record(file, config) }, "fin-audio-record").also { it.start() }
    }

    fun pause() {
        if (state == RecordState.RECORDING) setState(RecordState.PAUSE)
    }

    fun resume() {
        if (state == RecordState.PAUSE) setState(RecordState.RECORDING)
    }

    fun stop() {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) setState(RecordState.STOP)
    }

    private fun record(file: File, config: RecordConfig) {
        val minSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig())
        if (minSize <= 0) {
            notifyError("unsupported audio parameters")
            return
        }
        val recorder = try {
            AudioRecord(config.getSource(), config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig(), minSize * 2)
        } catch (e: Exception) {
            notifyError(e.message)
            return
        }
        if (recorder.state != AudioRecord.STATE_INITIALIZED) {
            recorder.release()
            notifyError("audio record init failed")
            return
        }
        file.parentFile?.mkdirs()
        val sink: PcmSink = try {
            when (config.getFormat()) {
                RecordConfig.RecordFormat.PCM -> RawSink(FileOutputStream(file))
                RecordConfig.RecordFormat.WAV -> WavSink(file, config)
                else -> FileOutputStream(file).let { out ->
                    try {
                        AacSink(out, config)
                    } catch (e: Exception) {
                        try { out.close() } catch (ignored: Exception) { }
                        throw e
                    }
                }
            }
        } catch (e: Exception) {
            recorder.release()
            notifyError(e.message)
            return
        }
        val buffer = ByteArray(minSize)
        var recordedBytes = 0L
        val bytesPerSecond = config.getSampleRate() * 2L * config.getChannelCount()
        try {
            recorder.startRecording()
            setState(RecordState.RECORDING)
            while (state == RecordState.RECORDING || state == RecordState.PAUSE) {
                val read = recorder.read(buffer, 0, buffer.size)
                if (read <= 0 || state == RecordState.PAUSE) continue
                val chunk = buffer.copyOf(read)
                dataListener?.onData(chunk)
                sink.write(chunk)
                recordedBytes += read
                if (recordedBytes * 1000 / bytesPerSecond >= config.getMaxDuration()) {
                    state = RecordState.STOP
                }
            }
            sink.close()
            val duration = recordedBytes * 1000 / bytesPerSecond
            setState(RecordState.STOP)
            mainHandler.post { resultListener?.onResult(file, duration) }
            setState(RecordState.FINISH)
        } catch (e: Exception) {
            try { sink.close() } catch (ignored: Exception) { }
            notifyError(e.message)
        } finally {
            try { recorder.stop() } catch (ignored: Exception) { }
            recorder.release()
            if (state != RecordState.FINISH) state = RecordState.IDLE
        }
    }

    private fun setState(newState: RecordState) {
        state = newState
        mainHandler.post { stateListener?.onStateChange(newState) }
    }

    private fun notifyError(message: String?) {
        state = RecordState.IDLE
        mainHandler.post { stateListener?.onError(message) }
    }

    private interface PcmSink {
        fun write(pcm: ByteArray)
        fun close()
    }

    private class RawSink(private val out: OutputStream) : PcmSink {
        override fun write(pcm: ByteArray) = out.write(pcm)
        override fun close() = out.close()
    }

    /** PCM after a 44-byte RIFF header whose sizes are filled in on close. */
    private class WavSink(file: File, private val config: RecordConfig) : PcmSink {
        private val raf = RandomAccessFile(file, "rw").apply { setLength(0); write(ByteArray(44)) }
        private var dataSize = 0L

        override fun write(pcm: ByteArray) {
            raf.write(pcm)
            dataSize += pcm.size
        }

        override fun close() {
            val channels = config.getChannelCount()
            val rate = config.getSampleRate()
            val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray()); putInt((36 + dataSize).toInt()); put("WAVE".toByteArray())
                put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(channels.toShort())
                putInt(rate); putInt(rate * channels * 2); putShort((channels * 2).toShort()); putShort(16)
                put("data".toByteArray()); putInt(dataSize.toInt())
            }
            raf.seek(0)
            raf.write(header.array())
            raf.close()
        }
    }

    /** AAC-LC frames, each behind a 7-byte ADTS header. */
    private class AacSink(private val out: OutputStream, private val config: RecordConfig) : PcmSink {
        private val codec: MediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC).apply {
            try {
                val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.getSampleRate(), config.getChannelCount())
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                format.setInteger(MediaFormat.KEY_BIT_RATE, 64000)
                configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            } catch (e: Exception) {
                release()
                throw e
            }
        }
        private val info = MediaCodec.BufferInfo()

        override fun write(pcm: ByteArray) {
            var offset = 0
            while (offset < pcm.size) {
                val index = codec.dequeueInputBuffer(10_000)
                if (index < 0) { drain(); continue }
                val input = codec.getInputBuffer(index)!!
                input.clear()
                val length = minOf(input.remaining(), pcm.size - offset)
                input.put(pcm, offset, length)
                codec.queueInputBuffer(index, 0, length, System.nanoTime() / 1000, 0)
                offset += length
                drain()
            }
        }

        private fun drain(endOfStream: Boolean = false) {
            while (true) {
                val index = codec.dequeueOutputBuffer(info, if (endOfStream) 10_000 else 0)
                if (index < 0) {
                    if (!endOfStream || index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return else continue
                    }
                    return
                }
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0) {
                    val output = codec.getOutputBuffer(index)!!
                    val frame = ByteArray(info.size)
                    output.position(info.offset)
                    output.get(frame)
                    out.write(adtsHeader(frame.size + 7))
                    out.write(frame)
                }
                val end = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                codec.releaseOutputBuffer(index, false)
                if (end) return
            }
        }

        private fun adtsHeader(packetLength: Int): ByteArray {
            val rates = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350)
            val freqIndex = rates.indexOf(config.getSampleRate()).let { if (it < 0) 8 else it }
            val channels = config.getChannelCount()
            return byteArrayOf(
                0xFF.toByte(), 0xF9.toByte(),
                ((1 shl 6) + (freqIndex shl 2) + (channels shr 2)).toByte(),
                (((channels and 3) shl 6) + (packetLength shr 11)).toByte(),
                ((packetLength and 0x7FF) shr 3).toByte(),
                (((packetLength and 7) shl 5) + 0x1F).toByte(),
                0xFC.toByte()
            )
        }

        override fun close() {
            val index = codec.dequeueInputBuffer(10_000)
            if (index >= 0) codec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            drain(true)
            codec.stop()
            codec.release()
            out.close()
        }
    }

    companion object {
        private val sInstance by lazy { RecordHelper() }

        @JvmStatic
        fun getInstance(): RecordHelper = sInstance
    }
}
