package com.syvonix.lib.applet.media.video

import android.view.Surface

/**
 * One video player of the player service, as the page's PlayerContext drives it.
 *
 * States: -1 error, 0 idle (no source), 1 source set, 2 preparing, 3 prepared, 4 playing,
 * 5 paused, 6 released (reset() makes it usable again), 7 playback completed, 8 stopped.
 * Times are in milliseconds. Listeners are told of changes on the player's thread.
 */
interface IPlayer {
    fun getPlayerId(): String
    /** The player's slot in the player service (its index), or -1. */
    fun getCurrentPosition(): Int
    /** The playback position in ms. */
    fun getCurrentTime(): Int
    fun getDuration(): Int
    fun getState(): Int
    fun getVideoWidth(): Int
    fun getVideoHeight(): Int
    fun getTag(): String
    fun isPlaying(): Boolean
    /** True while it plays in the background, without a surface (after requestBackgroundPlayback). */
    fun isPrepared(): Boolean
    /** True once the source is prepared (states 3, 4, 5 and 7), so frames and seeking are available. */
    fun isReady(): Boolean
    fun isMuted(): Boolean

    fun setDataSource(source: String?)
    fun setSurface(surface: Surface?)
    fun start()
    fun pause()
    fun stop()
    fun reset()
    fun release()
    fun seekTo(position: Int)
    fun setLooping(loop: Boolean)
    fun setMuted(muted: Boolean)
    fun setPlaybackRate(rate: Float)
    /** Title, poster (a URL or local path) and duration in ms shown for the media outside the page. */
    fun setMediaInfo(title: String?, poster: String?, duration: Int)
    fun requestBackgroundPlayback()
    fun exitBackgroundPlayback(surface: Surface?)
    fun onPause()
    fun onResume()
    fun setPlayerCallback(callback: PlayerCallback?)

    fun registerStateListener(dispatcher: PlayerStateDispatcher)
    fun registerProgressListener(dispatcher: ProgressDispatcher)
    fun registerMuteListener(dispatcher: MuteDispatcher)
    fun registerCompletionListener(dispatcher: CompletionDispatcher)
    fun registerSeekListener(dispatcher: SeekDispatcher)
    fun registerDurationListener(dispatcher: DurationDispatcher)
    fun registerSizeListener(dispatcher: SizeDispatcher)
    fun registerPlayListener(dispatcher: PlayDispatcher)
    fun registerErrorListener(dispatcher: ErrorDispatcher)
}

/** Told how much of the source is buffered, in percent. */
interface PlayerCallback {
    fun onBufferingUpdate(player: IPlayer, percent: Int)
}

interface PlayerStateDispatcher {
    fun onStateChanged(player: IPlayer?, playerState: Int)
    abstract class Stub : PlayerStateDispatcher
}

interface ProgressDispatcher {
    fun onProgress(player: IPlayer?, position: Int, duration: Int)
    abstract class Stub : ProgressDispatcher
}

interface MuteDispatcher {
    fun onMuteChanged(player: IPlayer?, isMute: Boolean)
    abstract class Stub : MuteDispatcher
}

interface CompletionDispatcher {
    fun onCompletion(player: IPlayer?)
    abstract class Stub : CompletionDispatcher
}

interface SeekDispatcher {
    /** Returns true when the seek was handled. */
    fun onSeek(player: IPlayer?, seekTo: Int, duration: Int): Boolean
    abstract class Stub : SeekDispatcher
}

interface DurationDispatcher {
    fun onDurationChanged(player: IPlayer?, duration: Int)
    abstract class Stub : DurationDispatcher
}

interface SizeDispatcher {
    fun onSizeChanged(player: IPlayer?)
    abstract class Stub : SizeDispatcher
}

interface PlayDispatcher {
    fun onPlay(player: IPlayer?)
    abstract class Stub : PlayDispatcher
}

interface ErrorDispatcher {
    /** Returns true when the error was handled. */
    fun onError(mp: IPlayer?, what: Int, extra: Int): Boolean
    abstract class Stub : ErrorDispatcher
}
