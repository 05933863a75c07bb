package com.syvonix.lib.applet.media.video.server

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.media.video.CompletionDispatcher
import com.syvonix.lib.applet.media.video.DurationDispatcher
import com.syvonix.lib.applet.media.video.ErrorDispatcher
import com.syvonix.lib.applet.media.video.IPlayer
import com.syvonix.lib.applet.media.video.MuteDispatcher
import com.syvonix.lib.applet.media.video.PlayDispatcher
import com.syvonix.lib.applet.media.video.PlayerCallback
import com.syvonix.lib.applet.media.video.PlayerStateDispatcher
import com.syvonix.lib.applet.media.video.ProgressDispatcher
import com.syvonix.lib.applet.media.video.SeekDispatcher
import com.syvonix.lib.applet.media.video.SizeDispatcher
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An [IPlayer] on android.media.MediaPlayer. Local files are prepared at once, other sources
 * (network streams) asynchronously; a start or seek asked for while preparing is applied once
 * prepared. While playing, progress is reported every 250 ms.
 */
internal class FinMediaPlayer(
    private val context: Context,
    private val playerId: String,
    private val position: Int,
    private val tag: String
) : IPlayer {

    private val handler = Handler(Looper.getMainLooper())
    private var player = newMediaPlayer()
    private var state = 0
    private var released = false
    private var pendingStart = false
    private var pendingSeek = -1
    private var muted = false
    private var rate = 1f
    private var background = false
    private var resumeOnResume = false
    private var source: String? = null
    private var callback: PlayerCallback? = null

    var title: String? = null
        private set
    var poster: String? = null
        private set
    var mediaDuration: Int = 0
        private set

    private val stateListeners = CopyOnWriteArrayList<PlayerStateDispatcher>()
    private val progressListeners = CopyOnWriteArrayList<ProgressDispatcher>()
    private val muteListeners = CopyOnWriteArrayList<MuteDispatcher>()
    private val completionListeners = CopyOnWriteArrayList<CompletionDispatcher>()
    private val seekListeners = CopyOnWriteArrayList<SeekDispatcher>()
    private val durationListeners = CopyOnWriteArrayList<DurationDispatcher>()
    private val sizeListeners = CopyOnWriteArrayList<SizeDispatcher>()
    private val playListeners = CopyOnWriteArrayList<PlayDispatcher>()
    private val errorListeners = CopyOnWriteArrayList<ErrorDispatcher>()

    private val progressTick = object : Runnable {
        override fun run() {
            if (state == 4) {
                val time = getCurrentTime()
                val duration = getDuration()
                progressListeners.forEach { it.onProgress(this@FinMediaPlayer, time, duration) }
                handler.postDelayed(this, 250)
            }
        }
    }

    private fun newMediaPlayer(): MediaPlayer = MediaPlayer().apply {
        setOnPreparedListener { onPrepared() }
        setOnCompletionListener {
            if (!isLooping) {
                setState(7)
                completionListeners.forEach { it.onCompletion(this@FinMediaPlayer) }
            }
        }
        setOnErrorListener { _, what, extra ->
            setState(-1)
            errorListeners.forEach { it.onError(this@FinMediaPlayer, what, extra) }
            true
        }
        setOnVideoSizeChangedListener { _, _, _ ->
            sizeListeners.forEach { it.onSizeChanged(this@FinMediaPlayer) }
        }
        setOnSeekCompleteListener {
            val time = getCurrentTime()
            val duration = getDuration()
            seekListeners.forEach { it.onSeek(this@FinMediaPlayer, time, duration) }
        }
        setOnBufferingUpdateListener { _, percent -> callback?.onBufferingUpdate(this@FinMediaPlayer, percent) }
    }

    private fun setState(newState: Int) {
        if (state == newState) return
        state = newState
        FinAppTrace.d(TAG, "player($playerId) state=$newState")
        stateListeners.forEach { it.onStateChanged(this, newState) }
        if (newState == 4) {
            handler.removeCallbacks(progressTick)
            handler.post(progressTick)
        }
    }

    private fun onPrepared() {
        setState(3)
        val duration = player.duration
        durationListeners.forEach { it.onDurationChanged(this, duration) }
        if (pendingSeek >= 0) {
            player.seekTo(pendingSeek)
            pendingSeek = -1
        }
        if (pendingStart) {
            pendingStart = false
            start()
        }
    }

    override fun getPlayerId(): String = playerId

    override fun getCurrentPosition(): Int = position

    override fun getCurrentTime(): Int = if (isReady()) player.currentPosition else maxOf(pendingSeek, 0)

    override fun getDuration(): Int = if (isReady()) player.duration else 0

    override fun getState(): Int = state

    override fun getVideoWidth(): Int = if (isReady()) player.videoWidth else 0

    override fun getVideoHeight(): Int = if (isReady()) player.videoHeight else 0

    override fun getTag(): String = tag

    override fun isPlaying(): Boolean = state == 4

    override fun isPrepared(): Boolean = background

    override fun isReady(): Boolean = state == 3 || state == 4 || state == 5 || state == 7

    override fun isMuted(): Boolean = muted

    override fun setDataSource(source: String?) {
        if (released) reset()
        if (state != 0) {
            player.reset()
            setState(0)
        }
        pendingSeek = -1
        this.source = source
        if (source.isNullOrEmpty()) return
        try {
            val path = if (source.startsWith("file://")) source.removePrefix("file://") else source
            player.setDataSource(path)
            setState(1)
            if (path.startsWith("/")) {
                // A local file prepares at once, so a start that follows right away can play.
                player.prepare()
                onPrepared()
            } else {
                player.prepareAsync()
                setState(2)
            }
        } catch (e: Exception) {
            FinAppTrace.e(TAG, "setDataSource($source) failed: ${e.message}")
            setState(-1)
            errorListeners.forEach { it.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }
        }
    }

    override fun setSurface(surface: Surface?) {
        if (!released) player.setSurface(surface)
    }

    override fun start() {
        when (state) {
            1, 2 -> pendingStart = true
            8 -> {
                pendingStart = true
                player.prepareAsync()
                setState(2)
            }
            3, 5, 7 -> {
                player.start()
                applyRate()
                setState(4)
                playListeners.forEach { it.onPlay(this) }
            }
        }
    }

    override fun pause() {
        pendingStart = false
        if (state == 4) {
            player.pause()
            setState(5)
        }
    }

    override fun stop() {
        pendingStart = false
        if (state in 3..7 && state != 6) {
            player.stop()
            setState(8)
        }
    }

    override fun reset() {
        handler.removeCallbacks(progressTick)
        if (released) {
            player = newMediaPlayer()
            released = false
        } else {
            player.reset()
        }
        pendingStart = false
        pendingSeek = -1
        background = false
        setState(0)
    }

    override fun release() {
        handler.removeCallbacks(progressTick)
        if (!released) {
            player.release()
            released = true
        }
        pendingStart = false
        setState(6)
    }

    override fun seekTo(position: Int) {
        when {
            isReady() -> player.seekTo(position)
            state == 1 || state == 2 -> pendingSeek = position
        }
    }

    override fun setLooping(loop: Boolean) {
        if (!released) player.isLooping = loop
    }

    override fun setMuted(muted: Boolean) {
        this.muted = muted
        if (!released) {
            val volume = if (muted) 0f else 1f
            player.setVolume(volume, volume)
        }
        muteListeners.forEach { it.onMuteChanged(this, muted) }
    }

    override fun setPlaybackRate(rate: Float) {
        this.rate = rate
        // Setting the speed starts a paused MediaPlayer, so it is applied only while playing.
        if (state == 4) applyRate()
    }

    private fun applyRate() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                player.playbackParams = player.playbackParams.setSpeed(rate)
            } catch (e: Exception) {
                FinAppTrace.e(TAG, "setPlaybackRate($rate) failed: ${e.message}")
            }
        }
    }

    override fun setMediaInfo(title: String?, poster: String?, duration: Int) {
        this.title = title
        this.poster = poster
        this.mediaDuration = duration
    }

    override fun requestBackgroundPlayback() {
        background = true
        setSurface(null)
    }

    override fun exitBackgroundPlayback(surface: Surface?) {
        background = false
        setSurface(surface)
    }

    override fun onPause() {
        if (state == 4 && !background) {
            pause()
            resumeOnResume = true
        }
    }

    override fun onResume() {
        if (resumeOnResume) {
            resumeOnResume = false
            start()
        }
    }

    override fun setPlayerCallback(callback: PlayerCallback?) {
        this.callback = callback
    }

    override fun registerStateListener(dispatcher: PlayerStateDispatcher) = addOnce(stateListeners, dispatcher)
    override fun registerProgressListener(dispatcher: ProgressDispatcher) = addOnce(progressListeners, dispatcher)
    override fun registerMuteListener(dispatcher: MuteDispatcher) = addOnce(muteListeners, dispatcher)
    override fun registerCompletionListener(dispatcher: CompletionDispatcher) = addOnce(completionListeners, dispatcher)
    override fun registerSeekListener(dispatcher: SeekDispatcher) = addOnce(seekListeners, dispatcher)
    override fun registerDurationListener(dispatcher: DurationDispatcher) = addOnce(durationListeners, dispatcher)
    override fun registerSizeListener(dispatcher: SizeDispatcher) = addOnce(sizeListeners, dispatcher)
    override fun registerPlayListener(dispatcher: PlayDispatcher) = addOnce(playListeners, dispatcher)
    override fun registerErrorListener(dispatcher: ErrorDispatcher) = addOnce(errorListeners, dispatcher)

    private fun <T> addOnce(list: MutableList<T>, item: T) {
        if (!list.contains(item)) list.add(item)
    }

    companion object {
        private const val TAG = "FinMediaPlayer"
    }
}
