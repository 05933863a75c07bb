package com.syvonix.lib.applet.media.video.context

import android.graphics.Bitmap

/** What a page component reads from its player, and the listeners it can add to a [PlayerContext]. */
interface PlayerContextApi {
    fun getPlayerId(): String
    fun getCurrentTime(): Int
    fun getDuration(): Int
    fun getVideoWidth(): Int
    fun getVideoHeight(): Int
    fun isMuted(): Boolean

    interface StateListener {
        fun onStateChanged(context: PlayerContext, state: Int)
    }

    interface ProgressListener {
        fun onProgress(context: PlayerContext, position: Int, duration: Int)
    }

    interface MuteListener {
        fun onMuteChanged(context: PlayerContext, isMute: Boolean, frame: Bitmap?)
    }

    interface CompletionListener {
        fun onCompletion(context: PlayerContext)
    }

    interface SeekListener {
        fun onSeek(context: PlayerContext, seekTo: Int, duration: Int)
    }

    interface DurationListener {
        fun onDurationChanged(context: PlayerContext, duration: Int)
    }

    interface SizeListener {
        fun onSizeChanged(context: PlayerContext)
    }

    interface PlayListener {
        fun onPlay(context: PlayerContext)
    }

    interface ErrorListener {
        fun onError(context: PlayerContext, what: Int, extra: Int, message: String)
    }
}
