package com.syvonix.lib.applet.api.camera

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * One audio player of the applet (an InnerAudioContext of the JS API), on a MediaPlayer: its
 * source, start position, looping, volume and rate; with a [duration] it stops by itself after
 * that many seconds and tells its [OnEndListener].
 */
class InnerAudioContext(
    private val context: Context,
    private var src: String?,
    private var startTime: Double,
    private var autoplay: Boolean,
    private var loop: Boolean,
    private var volume: Float,
    private var playbackRate: Float,
    private var duration: Long = 0,
    private val onEndListener: OnEndListener? = null
) {

    interface OnEndListener {
        fun onEnd()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val endRunnable = Runnable { stop(); onEndListener?.onEnd() }
    private var player: MediaPlayer? = null
    private var prepared = false
    private var playWhenPrepared = false

    init {
        if (!src.isNullOrEmpty()) prepare()
    }

    private fun prepare() {
        release()
        prepared = false
        playWhenPrepared = autoplay
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            mp.setDataSource(context, Uri.parse(src))
            mp.setOnPreparedListener {
                prepared = true
                applySettings()
                if (startTime > 0) it.seekTo((startTime * 1000).toInt())
                if (playWhenPrepared) startPlayer()
            }
            mp.setOnCompletionListener {
                if (!loop) {
                    handler.removeCallbacks(endRunnable)
                    onEndListener?.onEnd()
                }
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applySettings() {
        val mp = player ?: return
        mp.isLooping = loop
        mp.setVolume(volume, volume)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mp.isPlaying) {
            try {
                mp.playbackParams = mp.playbackParams.setSpeed(playbackRate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun startPlayer() {
        val mp = player ?: return
        mp.start()
        applySettings()
        handler.removeCallbacks(endRunnable)
        if (duration > 0) handler.postDelayed(endRunnable, duration * 1000)
    }

    /**
     * Takes the (possibly new) settings; a new [src] replaces the player's source. It plays when
     * [isPlayMethod] (the JS play()) or [autoplay] says so.
     */
    fun play(src: String?, isPlayMethod: Boolean, autoplay: Boolean, startTime: Double, loop: Boolean,
             volume: Float, playbackRate: Float, duration: Long = this.duration) {
        this.autoplay = autoplay
        this.startTime = startTime
        this.loop = loop
        this.volume = volume
        this.playbackRate = playbackRate
        this.duration = duration
        val shouldPlay = isPlayMethod || autoplay
        if (!src.isNullOrEmpty() && src != this.src || player == null) {
            if (!src.isNullOrEmpty()) this.src = src
            if (this.src.isNullOrEmpty()) return
            prepare()
            playWhenPrepared = shouldPlay
        } else if (shouldPlay) {
            if (prepared) startPlayer() else playWhenPrepared = true
        } else {
            applySettings()
        }
    }

    fun pause() {
        handler.removeCallbacks(endRunnable)
        playWhenPrepared = false
        if (prepared && player?.isPlaying == true) player?.pause()
    }

    /** Stops and goes back to the start; a later play() starts again. */
    fun stop() {
        handler.removeCallbacks(endRunnable)
        playWhenPrepared = false
        if (prepared) {
            player?.pause()
            player?.seekTo(0)
        }
    }

    /** Jumps to [position] seconds. */
    fun seek(position: Double) {
        if (prepared) player?.seekTo((position * 1000).toInt()) else startTime = position
    }

    fun release() {
        handler.removeCallbacks(endRunnable)
        player?.release()
        player = null
        prepared = false
    }
}
