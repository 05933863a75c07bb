/*
 * Wraps one IPlayer and ties it to a page, its options and whichever VideoPlayer view currently
 * shows it; most calls to the player go through perform, which skips them unless
 * ServerStatus.isAvailable(). Player callbacks arrive in nine dispatcher stubs, each holding its
 * own listener list, and are re-posted to the main thread where the list is walked with
 * forEachCopy. attachPlayer must come first: it stores the page and options, adds the page
 * handlers, applies the options and binds the view. After that, setSource, startFromContext and
 * autoPlayIfNeeded drive playback by branching on the numeric player state. Option updates are
 * merged by reflection, and each changed field is routed to dispatchOptionsValueChanged.
 */
package com.syvonix.lib.applet.media.video.context

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.util.Patterns
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.util.cast
import com.syvonix.lib.applet.util.dpToPixeled
import com.syvonix.lib.applet.util.copyForEach as forEachCopy
import com.syvonix.lib.applet.util.isFalse
import com.syvonix.lib.applet.util.isNotFalse
import com.syvonix.lib.applet.util.oneOf
import com.syvonix.lib.applet.util.orZero
import com.syvonix.lib.applet.lifecycle.PlayerLifecycleObserver
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.media.util.releaseSafely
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
import com.syvonix.lib.applet.media.video.VideoPlayer
import com.syvonix.lib.applet.media.video.event.ControlBarsToggleHandler
import com.syvonix.lib.applet.media.video.event.PlayerDurationHandler
import com.syvonix.lib.applet.media.video.event.PlayerErrorHandler
import com.syvonix.lib.applet.media.video.event.PlayerProgressHandler
import com.syvonix.lib.applet.media.video.event.PlayerSeekHandler
import com.syvonix.lib.applet.media.video.event.PlayerSizeHandler
import com.syvonix.lib.applet.media.video.event.PlayerStateHandler
import com.syvonix.lib.applet.media.video.server.FinMediaPlayerClient
import com.syvonix.lib.applet.media.video.server.FullScreenHelper
import com.syvonix.lib.applet.media.video.server.ServerCallback
import com.syvonix.lib.applet.media.video.server.ServerStatus
import com.syvonix.lib.applet.model.PlayerOptions
import com.syvonix.lib.applet.model.autoPauseIfOpenNative
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.page.components.coverview.model.Position
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.cover.Cover
import com.syvonix.lib.applet.utils.MD5Utils
import com.syvonix.lib.applet.utils.MainThread
import com.syvonix.lib.applet.utils.TaskUtils
import org.json.JSONObject
import java.io.File
import java.lang.reflect.Modifier
import java.util.LinkedList

/**
 * Various methods cast context to Activity, BaseActivity or FinAppHomeActivity, so the instance
 * passed in must satisfy every cast that is reached, or a ClassCastException follows. iPlayer is
 * fixed for the object's lifetime, and release does not replace it.
 */
class PlayerContext(
    private val context: Context,
    private val iPlayer: IPlayer
) : PlayerContextApi {

    /**
     * Holds boolean flags by string key: the locking and danmu flags, plus flags from putExtraFlag
     * such as "isActivityPaused" and "autoPlayIfResume". A key that was never set reads as false.
     */
    private val extras = Bundle()

    private var pageCore: PageCore? = null
    private var options: PlayerOptions? = null
    private var videoPlayer: VideoPlayer? = null

    private var poster: Bitmap? = null
    private var frameSource = ""
    private var frameListener: FrameListener? = null

    /**
     * Pairs a playback time with the bitmap detached from the previous view at that time.
     * attachVideoPlayer reuses the bitmap while the time still matches, and any progress callback
     * with a different position clears the pair.
     */
    private var cachedFrame: Pair<Int, Bitmap?>? = null
    /**
     * Frame grabbed from the render view by captureFrame. Mute listeners receive it, and
     * attachVideoPlayer hands it to a new view when the player is prepared; setPlayerSurface and
     * release clear it.
     */
    private var frameCache: Bitmap? = null

    /**
     * Makes registerPlayerListeners register the dispatchers with iPlayer only once. release
     * resets it, so the next setSource registers them again.
     */
    private var listenersRegistered = false

    private var fullScreenRequested = false
    /**
     * MD5 of the page path concatenated with the options src. Only updateSourceHash writes it.
     */
    private var sourceHash = ""
    /**
     * savedPosition and savedPlayerId replace the live player values while fullScreenActive is
     * true; see getPlayerIdOrSaved and getPlayerSurfaceOrNull.
     */
    private var savedPosition = -1
    private var savedPlayerId = ""
    /**
     * Gates applyAutoRotation: while this is false, that call does nothing.
     */
    private var fullScreenRotate = false
    private var fullScreenActive = false

    /**
     * Only startPlayback sets this, and no code here resets it, release included.
     */
    private var played = false

    /**
     * Last surface delivered by a VideoPlayer's requestSurface callback. The play and error
     * callbacks and the "exitBackgroundPlayback" message hand it back to the player through
     * setPlayerSurface.
     */
    private var surface: Surface? = null

    /**
     * Like every perform-based getter, this returns the fallback (an empty string here) without
     * querying iPlayer when the server is unavailable.
     */
    override fun getPlayerId(): String =
        perform(IPlayer::getPlayerId, "")

    override fun getCurrentTime(): Int =
        perform(IPlayer::getCurrentTime, 0)

    /**
     * attachPlayer adds this observer to the FinAppHomeActivity lifecycle, so activity resume and
     * pause reach the player.
     */
    private val playerLifecycleObserver = object : PlayerLifecycleObserver {
        override fun onResume() {
            onActivityResume()
        }

        override fun onPause() {
            onActivityPause()
        }
    }

    /**
     * FullScreenHelper receives the saved position and id while in full screen, and the live ones
     * otherwise.
     */
    fun isFullScreenSupported(): Boolean {
        return FullScreenHelper.isFullScreen(getPlayerSurfaceOrNull(), getPlayerIdOrSaved())
    }

    fun isFullScreenRequested(): Boolean {
        return fullScreenRequested
    }

    fun setFullScreenRequested(requested: Boolean) {
        fullScreenRequested = requested
    }

    fun isActivityFullScreen(): Boolean {
        return FullScreenHelper.isActivityFullScreen(context as Activity)
    }

    /**
     * fullScreenActive changes only through setFullScreen. While true, it switches
     * getPlayerIdOrSaved and getPlayerSurfaceOrNull to the saved values and stops
     * applyOptionsOnInit from changing the danmu flag.
     */
    fun isFullScreen(): Boolean {
        return fullScreenActive
    }

    fun setFullScreen(fullScreen: Boolean) {
        fullScreenActive = fullScreen
    }

    fun setFullScreenRotate(rotate: Boolean) {
        fullScreenRotate = rotate
    }

    fun isPlaying(): Boolean {
        return perform(IPlayer::isPlaying, false)
    }

    fun isPrepared(): Boolean {
        return perform(IPlayer::isPrepared, false)
    }

    fun isReady(): Boolean {
        return perform(IPlayer::isReady, false)
    }

    fun isLocking(): Boolean {
        return extras.getBoolean("IS_LOCKING")
    }

    fun isDanmuActive(): Boolean {
        return extras.getBoolean("IS_DANMU_ACTIVE")
    }

    /**
     * The flag is stored even when no view is attached, so attachVideoPlayer can apply it to the
     * next view.
     */
    fun setDanmuActive(danmu: Boolean) {
        extras.putBoolean("IS_DANMU_ACTIVE", danmu)
        videoPlayer?.setDanmuEnable(danmu)
    }

    fun setLocking(locked: Boolean) {
        extras.putBoolean("IS_LOCKING", locked)
    }

    /**
     * Returns -1 when the server is unavailable; outside full screen, getPlayerSurfaceOrNull
     * returns this value.
     */
    fun getCurrentPosition(): Int {
        return perform(IPlayer::getCurrentPosition, -1)
    }

    /**
     * Falls back to 1 rather than 0. seekToPosition compares against this value, so with the
     * server down any initial time of 1 or more selects seekTo(0).
     */
    override fun getDuration(): Int {
        return perform(IPlayer::getDuration, 1)
    }

    /**
     * Returns -1 when the server is unavailable. seekTo, autoPlayIfNeeded, startFromContext and
     * handleMessage compare these numeric states directly.
     */
    fun getPlayerState(): Int {
        return perform(IPlayer::getState, -1)
    }

    override fun getVideoWidth(): Int {
        return perform(IPlayer::getVideoWidth, 0)
    }

    override fun getVideoHeight(): Int {
        return perform(IPlayer::getVideoHeight, 0)
    }

    fun isPlayed(): Boolean {
        return played
    }

    override fun isMuted(): Boolean {
        return perform(IPlayer::isMuted, false)
    }

    fun getVideoPlayer(): VideoPlayer? {
        return videoPlayer
    }

    fun setVideoPlayer(videoPlayer: VideoPlayer?) {
        this.videoPlayer = videoPlayer
    }

    fun clearVideoPlayer() {
        videoPlayer = null
    }

    fun getPlayer(): IPlayer {
        return iPlayer
    }

    fun getContext(): Context {
        return context
    }

    fun getPageCore(): PageCore? {
        return pageCore
    }

    fun getOptions(): PlayerOptions? {
        return options
    }

    fun getSourceHash(): String {
        return sourceHash
    }

    /**
     * A null pageCore or options contributes the text "null" to the concatenation, so a hash is
     * always computed. Example: path "p" and src "v.mp4" hash the string "pv.mp4".
     */
    fun updateSourceHash() {
        sourceHash = MD5Utils.getMD5String(pageCore?.path + options?.src)
    }

    fun setSavedPosition(position: Int) {
        savedPosition = position
    }

    fun setSavedPlayerId(playerId: String) {
        savedPlayerId = playerId
    }

    fun getTag(): String {
        return perform(IPlayer::getTag, "")
    }

    /**
     * The poster callback recycles the old poster before notifying frameListener, then stores the
     * new bitmap and its origin so that setFrameListener can replay it to a later listener.
     * Nothing happens at all while the server is unavailable.
     */
    fun setSource(source: String?) {
        perform {
            iPlayer.setDataSource(source)
            registerPlayerListeners()
            loadPoster(source) { bitmap, origin ->
                poster?.recycle()
                poster = null
                frameListener?.onFrame(bitmap, origin)
                poster = bitmap
                frameSource = origin
            }
        }
    }

    /**
     * The default of -1 is passed through to FullScreenHelper unchanged; handleMessage replaces -1
     * with 90 or 0 before calling.
     */
    fun setOrientation(orientation: Int = -1) {
        FullScreenHelper.requestFullScreen(
            context as Activity,
            getPlayerSurfaceOrNull(),
            getPlayerIdOrSaved(),
            orientation
        )
    }

    /**
     * Replays the current poster at once to a non-null listener, so a newly attached controller
     * sees the frame without waiting for another load.
     */
    fun setFrameListener(listener: FrameListener?) {
        frameListener = listener

        val frame = poster
        if (frame != null && listener != null) {
            listener.onFrame(frame, frameSource)
        }
    }

    /**
     * origin is "poster" for an image loaded from the options and "frame" for a frame extracted
     * from the source.
     */
    interface FrameListener {

        fun onFrame(frame: Bitmap, origin: String)
    }

    /**
     * Posts a successful load to the main-thread handler, so the block that touches poster and the
     * frame listener runs there. A failed load leaves the current poster untouched.
     */
    private class PosterCallback(
        private val block: (Bitmap, String) -> Unit
    ) : BitmapCallback {

        override fun onLoadSuccess(r: Bitmap) {
            MainThread.handler().post(PosterRunnable(block, r))
        }

        override fun onLoadFailure() {
            // ignored
        }

        private class PosterRunnable(
            private val block: (Bitmap, String) -> Unit,
            private val poster: Bitmap
        ) : Runnable {

            override fun run() {
                block(poster, "poster")
            }
        }
    }

    /**
     * The list is the live dispatcher list, so it is read when the runnable runs, not when it was
     * posted. Listeners added or removed in between change who is notified.
     */
    private class ListDispatchRunnable<T>(
        private val list: List<T>,
        private val block: T.() -> Unit
    ) : Runnable {
        override fun run() {
            list.forEachCopy(block)
        }
    }

    /**
     * Each stub ignores the player argument and passes this context to listeners instead. Its list
     * is changed by the add and remove methods and cleared by release.
     */
    private val iPlayerStateDispatcher = object : PlayerStateDispatcher.Stub() {

        val list = LinkedList<PlayerContextApi.StateListener>()

        override fun onStateChanged(player: IPlayer?, playerState: Int) {
            list.postListDispatch {
                onStateChanged(this@PlayerContext, playerState)
            }
        }
    }

    private val iPlayerProgressDispatcher = object : ProgressDispatcher.Stub() {

        val list = LinkedList<PlayerContextApi.ProgressListener>()

        // Drops cachedFrame as soon as playback reports a position other than the cached time.
        // Example: with a frame cached at 12, progress 13 clears it and progress 12 keeps it.
        override fun onProgress(player: IPlayer?, position: Int, duration: Int) {
            cachedFrame?.apply {
                if (first != position) {
                    cachedFrame = null
                }
            }

            list.postListDispatch {
                onProgress(this@PlayerContext, position, duration)
            }
        }
    }

    private val iPlayerMuteDispatcher = object : MuteDispatcher.Stub() {

        val list = LinkedList<PlayerContextApi.MuteListener>()

        // Passes along frameCache, which is null unless captureFrame has run since the last
        // setPlayerSurface.
        override fun onMuteChanged(player: IPlayer?, isMute: Boolean) {
            list.postListDispatch {
                onMuteChanged(this@PlayerContext, isMute, frameCache)
            }
        }
    }

    private val iPlayerCompletionDispatcher = object : CompletionDispatcher.Stub() {

        val list = LinkedList<PlayerContextApi.CompletionListener>()

        override fun onCompletion(player: IPlayer?) {
            list.postListDispatch {
                onCompletion(this@PlayerContext)
            }
        }
    }

    private val iPlayerSeekDispatcher = object : SeekDispatcher.Stub() {

        val list = LinkedList<PlayerContextApi.SeekListener>()

        // Always reports true to the player, after posting to the listeners.
        override fun onSeek(player: IPlayer?, seekTo: Int, duration: Int): Boolean {
            list.postListDispatch {
                onSeek(this@PlayerContext, seekTo, duration)
            }
            return true
        }
    }

    private val iPlayerDurationDispatcher = object : DurationDispatcher.Stub() {

        val list = LinkedList<PlayerContextApi.DurationListener>()

        override fun onDurationChanged(player: IPlayer?, duration: Int) {
            list.postListDispatch {
                onDurationChanged(this@PlayerContext, duration)
            }
        }
    }

    private val iPlayerSizeDispatcher = object : SizeDispatcher.Stub() {

        val list = LinkedList<PlayerContextApi.SizeListener>()

        override fun onSizeChanged(player: IPlayer?) {
            list.postListDispatch {
                onSizeChanged(this@PlayerContext)
            }
        }
    }

    private val iPlayerPlayDispatcher = object : PlayDispatcher.Stub() {

        val list = LinkedList<PlayerContextApi.PlayListener>()

        // Re-sends the last known surface through setPlayerSurface, which also drops frameCache,
        // before telling listeners.
        override fun onPlay(player: IPlayer?) {
            setPlayerSurface(surface)

            list.postListDispatch {
                onPlay(this@PlayerContext)
            }
        }
    }

    private val iPlayerErrorDispatcher = object : ErrorDispatcher.Stub() {

        val list = LinkedList<PlayerContextApi.ErrorListener>()

        // The message text is built from both codes: what=1 and extra=-5 give "error(what=1,
        // extra=-5)". Like onPlay, this re-sends the surface first and then returns true.
        override fun onError(mp: IPlayer?, what: Int, extra: Int): Boolean {
            setPlayerSurface(surface)

            list.postListDispatch {
                onError(this@PlayerContext, what, extra, "error(what=$what, extra=$extra)")
            }
            return true
        }
    }

    /**
     * Registers all nine dispatchers in one step behind the flag, so repeated setSource calls do
     * not register them again.
     */
    private fun registerPlayerListeners() {
        if (!listenersRegistered) {
            iPlayer.registerStateListener(iPlayerStateDispatcher)
            iPlayer.registerProgressListener(iPlayerProgressDispatcher)
            iPlayer.registerMuteListener(iPlayerMuteDispatcher)
            iPlayer.registerCompletionListener(iPlayerCompletionDispatcher)
            iPlayer.registerSeekListener(iPlayerSeekDispatcher)
            iPlayer.registerDurationListener(iPlayerDurationDispatcher)
            iPlayer.registerSizeListener(iPlayerSizeDispatcher)
            iPlayer.registerPlayListener(iPlayerPlayDispatcher)
            iPlayer.registerErrorListener(iPlayerErrorDispatcher)
            listenersRegistered = true
        }
    }

    // Auto rotation option is accepted but not applied here.
    private fun updateAutoRotation(autoRotate: Boolean) {
    }

    /**
     * Ignores null and listeners already in the list, so the same handler is notified once per
     * event.
     */
    private fun <T> MutableList<T>.addListener(listener: T?) {
        if (listener != null && !contains(listener)) {
            add(listener)
        }
    }

    /**
     * A null or absent listener is a no-op.
     */
    private fun <T> MutableList<T>.removeListener(listener: T?) {
        if (listener != null && contains(listener)) {
            remove(listener)
        }
    }

    /**
     * A RemoteException is printed rather than thrown, so a failing remote player does not break
     * the lifecycle callback; onActivityResume does the same.
     */
    fun onActivityPause() {
        perform {
            try {
                iPlayer.onPause()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    fun onActivityResume() {
        perform {
            try {
                iPlayer.onResume()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    fun pausePlayback() {
        perform {
            iPlayer.pause()
        }
    }

    /**
     * Detaches the view, clears all nine listener lists and every cached bitmap reference, then
     * releases iPlayer. The flag reset lets a later setSource register the dispatchers again.
     * Bitmaps are dropped, not recycled, and played and surface are kept. The whole method is
     * skipped when the server is unavailable.
     */
    fun release() {
        perform {
            videoPlayer?.detach()
            iPlayerStateDispatcher.list.clear()
            iPlayerProgressDispatcher.list.clear()
            iPlayerMuteDispatcher.list.clear()
            iPlayerCompletionDispatcher.list.clear()
            iPlayerSeekDispatcher.list.clear()
            iPlayerSizeDispatcher.list.clear()
            iPlayerDurationDispatcher.list.clear()
            iPlayerPlayDispatcher.list.clear()
            iPlayerErrorDispatcher.list.clear()
            pageCore = null
            options = null
            videoPlayer = null
            poster = null
            frameCache = null
            cachedFrame = null
            iPlayer.release()
            listenersRegistered = false
        }
    }

    /**
     * played is set only when the server is available, because both steps sit inside perform.
     */
    fun startPlayback() {
        perform {
            iPlayer.start()
            played = true
        }
    }

    fun stopPlayback() {
        perform {
            iPlayer.stop()
        }
    }

    fun exitFullScreen() {
        FullScreenHelper.exitFullScreen(context as Activity)
    }

    fun unlockOrientation() {
        FullScreenHelper.unlockOrientation(context as Activity)
    }

    fun lockOrientation() {
        FullScreenHelper.lockOrientation(context as Activity)
    }

    /**
     * Grabs the current frame before requesting background playback. attachVideoPlayer and mute
     * listeners then read it until setPlayerSurface clears it.
     */
    fun captureFrame() {
        perform {
            frameCache = videoPlayer?.getRenderView()?.captureFrame()
            iPlayer.requestBackgroundPlayback()
        }
    }

    fun setLooping(loop: Boolean) {
        perform {
            iPlayer.setLooping(loop)
        }
    }

    /**
     * A non-empty poster in the options takes priority and is loaded through ImageLoader.
     * Otherwise the first frame of the source is extracted in a TaskUtils task bound to the
     * BaseActivity, reported with origin "frame", and any error is only printed. Nothing loads
     * when there is a poster but no pageCore, or no poster and a null source.
     */
    private fun loadPoster(source: String?, callback: (Bitmap, String) -> Unit) {
        val options = options
        if (options != null && !options.poster.isNullOrEmpty()) {
            val pageCore = getPageCore()
            if (pageCore != null) {
                ImageLoader.get(pageCore.context)
                    .load(options.getPoster(pageCore), PosterCallback(callback))
            }
        } else {
            if (source != null) {
                TaskUtils.create {
                    extractFrame(source)
                }
                    .map {
                        callback(it, "frame")
                    }
                    .onError {
                        it.printStackTrace()
                    }
                    .bindActivity(context as BaseActivity)
                    .execute()
            }
        }
    }

    /**
     * Strings matching Patterns.WEB_URL use the overload that takes a header map, here an empty
     * one; any other string goes to the single-argument setDataSource. The frame is taken at time
     * 0, and the retriever is released even if setDataSource or getFrameAtTime throws.
     */
    private fun extractFrame(url: String): Bitmap {
        val retriever = MediaMetadataRetriever()
        try {
            if (Patterns.WEB_URL.matcher(url).matches()) {
                retriever.setDataSource(url, emptyMap())
            } else {
                retriever.setDataSource(url)
            }
            return retriever.getFrameAtTime(0)
        } finally {
            retriever.releaseSafely()
        }
    }

    /**
     * The seek is ignored in states 0, 1, 2, 6 and -1, and -1 includes the fallback used when the
     * server is down. Any other state forwards the position.
     */
    fun seekTo(seekTo: Int) {
        perform {
            if (!getPlayerState().oneOf(0, 1, 2, 6, -1)) {
                iPlayer.seekTo(seekTo)
            }
        }
    }

    /**
     * A null source sends an empty string, and a web URL is sent as is. Anything else is resolved
     * to an absolute local path through FinAppHomeActivity's mAppConfig, so context must be that
     * activity in that case.
     */
    fun setPosterSource(
        title: String?,
        posterSource: String?,
        duration: Int
    ) {
        perform {
            iPlayer.setMediaInfo(
                title,
                if (posterSource == null) {
                    ""
                } else {
                    if (Patterns.WEB_URL.matcher(posterSource).matches()) {
                        posterSource
                    } else {
                        (context as FinAppHomeActivity)
                            .mAppConfig
                            .getLocalFileAbsolutePath(context, posterSource)
                    }
                },
                duration
            )
        }
    }

    fun getPoster(): Bitmap? {
        return poster
    }

    fun setPlaybackRate(rate: Float) {
        perform {
            iPlayer.setPlaybackRate(rate)
        }
    }

    fun setMuted(muted: Boolean) {
        perform {
            iPlayer.setMuted(muted)
        }
    }

    /**
     * A null or missing key reads as false.
     */
    fun getExtraFlag(key: String?): Boolean {
        return extras.getBoolean(key)
    }

    fun putExtraFlag(key: String?, value: Boolean) {
        extras.putBoolean(key, value)
    }

    /**
     * Does nothing unless setFullScreenRotate(true) was called earlier.
     */
    fun applyAutoRotation(autoRotate: Boolean = true) {
        if (fullScreenRotate) {
            FullScreenHelper.setAutoRotation(
                context as Activity,
                getPlayerSurfaceOrNull(),
                getPlayerIdOrSaved(),
                autoRotate
            )
        }
    }

    fun attachVideoPlayer(newVideoPlayer: VideoPlayer) {
        // Covers move first, while this.videoPlayer still points at the old view.
        moveCoversTo(newVideoPlayer)

        var bitmap: Bitmap? = null
        val current = this.videoPlayer
        if (current != null) {
            // detach returns a bitmap of the old view. If the player is ready and cachedFrame
            // holds the current time, the cached bitmap is used instead; for example, cache (30,
            // A) at time 30 reuses A. Otherwise the new bitmap is cached against the current time.
            // If the player is not ready, the bitmap is discarded.
            bitmap = current.detach()
            setFrameListener(null)
            current.getController().setOnControlBarsToggleListener(null)
            if (isReady()) {
                val frame = cachedFrame
                if (frame != null && frame.first == getCurrentTime()) {
                    bitmap = frame.second
                } else {
                    cachedFrame = Pair(getCurrentTime(), bitmap)
                }
            } else {
                bitmap = null
            }
        }

        // bind receives the saved position and id during full screen, and the live ones otherwise.
        val position = getPlayerSurfaceOrNull()
        val playerId = getPlayerIdOrSaved()
        // A prepared player uses frameCache in place of any bitmap chosen above; a player that is
        // neither prepared nor ready gets none.
        if (isPrepared()) {
            bitmap = frameCache
        } else if (!isReady()) {
            bitmap = null
        }
        newVideoPlayer.bind(position, playerId, bitmap)

        // The surface callback sets the surface only on a player that is not yet prepared, seeks a
        // ready player to its current time, and always remembers the surface for later
        // setPlayerSurface calls.
        newVideoPlayer.requestSurface {
            if (!isPrepared()) {
                setSurface(it)
            }

            if (isReady()) {
                seekTo(getCurrentTime())
            }

            surface = it
        }

        // pageCore!! here and options!! below rely on attachPlayer having set both; otherwise they
        // throw.
        newVideoPlayer.getController().setOnControlBarsToggleListener(ControlBarsToggleHandler(pageCore!!))
        setFrameListener(newVideoPlayer.getController())
        val renderView = newVideoPlayer.getRenderView()
        renderView.setVideoSize(getVideoWidth(), getVideoHeight())
        renderView.setObjectFitMode(options!!.fitMode)
        newVideoPlayer.setDanmuEnable(isDanmuActive())
        this.videoPlayer = newVideoPlayer

        // A ready player is seeked to its own current time here, and again when the surface
        // arrives.
        if (isReady()) {
            seekTo(getCurrentTime())
        }
    }

    // Moves the cover views of the current player onto the new one.
    private fun moveCoversTo(newVideoPlayer: VideoPlayer) {
        // Cover children are collected first and moved afterwards, because removing them inside
        // the index loop would shift later indices. Each keeps its layout params. With no current
        // player, nothing happens.
        val currentPlayer = videoPlayer ?: return
        val coverCount = currentPlayer.childCount
        val coverList = arrayListOf<View>()
        for (i in 0 until coverCount) {
            val cover = currentPlayer.getChildAt(i)
            if (cover is Cover<*>) {
                coverList.add(cover)
            }
        }
        for (cover in coverList) {
            val layoutParams = cover.layoutParams
            currentPlayer.removeView(cover)
            newVideoPlayer.addView(cover, layoutParams)
        }
    }

    /**
     * Runs once per attachPlayer, before the view is attached, and is skipped when options are
     * null. Loop and mute are forced from the options, with null meaning false; the danmu flag is
     * left alone in full screen.
     */
    private fun applyOptionsOnInit() {
        val pOptions = options ?: return

        // The initial time is marked to take effect only when it is positive; null counts as zero.
        if (pOptions.initialTime.orZero().toFloat() > 0) {
            pOptions.setInitialTimeWillWork()
        }

        setLooping(pOptions.loop == true)
        setMuted(pOptions.muted == true)
        if (!fullScreenActive) {
            setDanmuActive(pOptions.enableDanmu == true)
        }
        // pageCore!! relies on attachPlayer having set it just before.
        setPosterSource(pOptions.title, pOptions.getBackgroundPoster(pageCore!!), pOptions.durationInMillSeconds)
        updateAutoRotation(pOptions.enableAutoRotation == true)

        autoPlayIfNeeded()
    }

    /**
     * Branches on the player state and leaves state 2 untouched. State 0 loads the source and
     * resumes only once the server connects; states 5 and 7 start only with autoplay; state 3
     * resumes; state 6 re-attaches the surface and evaluates the state again.
     */
    fun autoPlayIfNeeded() {
        perform {
            if (getPlayerState() == 2) {
                return@perform
            }

            val pOptions = options ?: return@perform
            val autoPlay = pOptions.autoplay == true
            // Does anything only when autoplay is on: it seeks to the initial time, clamped to 0
            // at or past the duration, and then starts.
            val resume = {
                if (autoPlay) {
                    pOptions.getInitialTimeInMillSeconds {
                        seekToPosition(it)
                        true
                    }
                    startPlayback()
                }
            }

            if (getPlayerState() == 0) {
                pOptions.getSource(pageCore!!) {
                    setSource(it)
                    addServerCallback(object : ServerCallback {
                        override fun onConnected() {
                            // Starts nothing while the "isActivityPaused" flag is set and
                            // options.autoPauseIfOpenNative() holds.
                            if (getExtraFlag("isActivityPaused") && options.autoPauseIfOpenNative()) {
                                return
                            }

                            // When "autoPlayIfResume" is already set, or isPageHidden() passes
                            // isFalse(), and autoPauseIfNavigate passes isNotFalse(), the start is
                            // deferred by setting "autoPlayIfResume". Otherwise resume runs.
                            if (getExtraFlag("autoPlayIfResume") ||
                                pageCore?.videoPlayerContainer?.isPageHidden().isFalse()
                            ) {
                                if (options?.autoPauseIfNavigate.isNotFalse()) {
                                    putExtraFlag("autoPlayIfResume", true)
                                    return
                                }
                            }

                            resume()
                        }
                    })
                }
            } else if (getPlayerState().oneOf(5, 7)) {
                if (autoPlay) {
                    startPlayback()
                }
            } else if (getPlayerState() == 3) {
                resume()
            } else if (getPlayerState() == 6) {
                // attachIjkSurface resets the player, and the recursive call then handles whatever
                // state the reset leaves.
                attachIjkSurface()
                autoPlayIfNeeded()
            }
        }
    }

    /**
     * Example: with duration 60000, an initial time of 60000 or more seeks to 0, while 15000 seeks
     * to 15000.
     */
    private fun seekToPosition(initialTimeInMillSeconds: Int) {
        if (initialTimeInMillSeconds >= getDuration()) {
            seekTo(0)
        } else {
            seekTo(initialTimeInMillSeconds)
        }
    }

    /**
     * Rejects options meant for another player id, comparing against the saved id during full
     * screen, although the message shows the live id.
     */
    fun attachPlayer(
        pageCore: PageCore,
        videoPlayer: VideoPlayer,
        options: PlayerOptions
    ) {
        if (getPlayerIdOrSaved() != options.videoPlayerId) {
            throw IllegalArgumentException(
                "No my(playerId=${getPlayerId()}) " +
                        "PlayerOptions(playerId=${options.videoPlayerId})"
            )
        }
        this.pageCore = pageCore
        this.options = options

        // The observer is added on each call to attachPlayer.
        context.cast<FinAppHomeActivity>().lifecycleRegistry.addObserver(playerLifecycleObserver)

        // The handlers are added before the options are applied, so the state and progress
        // handlers get the current value at once and then see the events that follow. While the
        // server is unavailable, none of them is added.
        addSizeListener(PlayerSizeHandler(pageCore))
        addProgressListener(PlayerProgressHandler(pageCore))
        addSeekListener(PlayerSeekHandler(pageCore))
        addErrorListener(PlayerErrorHandler(pageCore))
        addStateListener(PlayerStateHandler(pageCore))
        addDurationListener(PlayerDurationHandler(pageCore))

        applyOptionsOnInit()
        attachVideoPlayer(videoPlayer)
    }

    /**
     * Reacts to one changed option name; names not listed below are ignored.
     */
    private fun dispatchOptionsValueChanged(
        name: String,
        value: Any?
    ) {
        FinAppTrace.d("PlayerContext", "dispatchOptionsValueChanged(name=$name, value=$value)")
        when (name) {
            "src" -> {
                // Stops playback, then re-runs the autoplay decision for the new source.
                stopPlayback()
                autoPlayIfNeeded()
            }
            "objectFit" -> {
                videoPlayer?.getRenderView()?.setObjectFitMode(value as String)
            }
            "loop" -> {
                setLooping(value as Boolean)
            }
            "enableDanmu" -> {
                val enabled = value as Boolean
                setDanmuActive(enabled)
            }
            "initialTime" -> {
                // Only in states 0 to 3 is the new initial time marked to take effect.
                if (getPlayerState().oneOf(0, 1, 2, 3)) {
                    options?.setInitialTimeWillWork()
                }
            }
            "muted" -> {
                setMuted(value as Boolean)
            }
            "autoplay" -> {
                // Turning autoplay on starts playback at once; turning it off does nothing.
                if (value as Boolean) {
                    startFromContext(context)
                }
            }
            "showCenterPlayBtn", "controls" -> {
                videoPlayer?.getController()?.updateViews()
            }
            "backgroundPoster" -> {
                val posterSource = value.toString()
                options?.let {
                    setPosterSource(it.title, posterSource, it.durationInMillSeconds)
                }
            }
            "enableAutoRotation" -> {
                updateAutoRotation(value as Boolean)
            }
            "position" -> {
                val position = value as Position
                // Skipped for the view tagged "FullscreenPlayer". Otherwise each side is converted
                // from dp to pixels, with missing ones passed through orZero, and the view is laid
                // out again.
                if (videoPlayer?.tag != "FullscreenPlayer") {
                    val layoutParams = videoPlayer?.layoutParams as? FrameLayout.LayoutParams
                    if (layoutParams != null) {
                        layoutParams.width = position.width?.dpToPixeled(context).orZero()
                        layoutParams.height = position.height?.dpToPixeled(context).orZero()
                        layoutParams.leftMargin = position.left?.dpToPixeled(context).orZero()
                        layoutParams.topMargin = position.top?.dpToPixeled(context).orZero()
                    }
                    videoPlayer?.requestLayout()
                }
            }
        }
    }

    /**
     * The changed count is not used: the controller gets the merged options, and then onComplete
     * runs. If this context has no options yet, nothing is merged and onComplete is not called.
     */
    fun mergeOptions(
        options: PlayerOptions,
        onComplete: () -> Unit
    ) {
        val onChanged = { name: String, value: Any ->
            dispatchOptionsValueChanged(name, value)
        }
        val onMerged = { count: Int, optionsAfterMerge: PlayerOptions ->
            videoPlayer?.getController()?.updateOptions(optionsAfterMerge)
            onComplete()
        }
        mergeOptionsInternal(options, onChanged, onMerged)
    }

    // Copies every non-final field that differs into the current options and reports each change.
    private fun mergeOptionsInternal(
        options: PlayerOptions,
        onChanged: (String, Any) -> Unit,
        onMerged: ((Int, PlayerOptions) -> Unit)?
    ) {
        val options0 = this.options ?: return

        var changed = 0
        // Walks PlayerOptions' declared fields and skips final ones. A field counts as changed
        // only when the incoming value is non-null and unequal, so a null never clears an existing
        // value. Example: an incoming loop=true over false sets it, reports ("loop", true) and
        // counts 1. Each change is dispatched inside the loop, so a handler can see later fields
        // not yet merged.
        val fields = PlayerOptions::class.java.declaredFields
        for (field in fields) {
            if (Modifier.isFinal(field.modifiers)) {
                continue
            }

            field.isAccessible = true
            val newValue = field[options]
            val originValue = field[options0]
            if (newValue != null && newValue != originValue) {
                field[options0] = newValue
                onChanged(field.name, newValue)
                changed++
            }
            field.isAccessible = false
        }
        onMerged?.invoke(changed, options0)
    }

    /**
     * Resets the player. Only when FinMediaPlayerClient.hasIjkPlayer() does it ask the current
     * view for a surface and set it; with no view, nothing is requested.
     */
    fun attachIjkSurface() {
        perform {
            iPlayer.reset()

            if (FinMediaPlayerClient.hasIjkPlayer()) {
                videoPlayer?.requestSurface {
                    setSurface(it)
                }
            }
        }
    }

    /**
     * Returns defValue without touching iPlayer when ServerStatus is unavailable.
     */
    private fun <T> perform(block: IPlayer.() -> T, defValue: T): T {
        return if (ServerStatus.isAvailable()) iPlayer.block() else defValue
    }

    /**
     * In this Unit variant, the block is skipped entirely when the server is unavailable.
     */
    private fun perform(block: IPlayer.() -> Unit) {
        if (ServerStatus.isAvailable()) iPlayer.block()
    }

    /**
     * Moves the player toward playing by its state and re-enters itself after each preparatory
     * step. States -1, 8 and 0 load the source first; 6 re-attaches the surface; 1 waits for a
     * server connection; 3 seeks to the initial time and starts; 5 and 7 start. Any other state
     * does nothing.
     */
    fun startFromContext(context: Context) {
        perform {
            val pOptions = options ?: return@perform

            // Registers a ServerCallback that retries the whole method once the server connects.
            fun resume() {
                val server = object : ServerCallback {
                    override fun onConnected() {
                        startFromContext(context)
                    }
                }
                addServerCallback(server)
            }

            when (getPlayerState()) {
                -1, 8 -> {
                    pOptions.getSource(pageCore!!) {
                        setSource(it)
                        startFromContext(context)
                    }
                }
                0 -> {
                    pOptions.getSource(pageCore!!) {
                        setSource(it)
                        startFromContext(context)
                    }
                }
                1 -> resume()
                3 -> {
                    pOptions.getInitialTimeInMillSeconds {
                        seekToPosition(it)
                        true
                    }
                    startPlayback()
                }
                5 -> startPlayback()
                6 -> {
                    attachIjkSurface()
                    startFromContext(context)
                }
                7 -> startPlayback()
            }
        }
    }

    /**
     * Posts codes -1 and -1 with the given text, or an empty string for null, to the error
     * listeners. Unlike the player's error path, it is not guarded by perform and does not re-send
     * the surface.
     */
    fun notifyError(warning: String?) {
        iPlayerErrorDispatcher.list.postListDispatch {
            onError(this@PlayerContext, -1, -1, warning ?: "")
        }
    }

    /**
     * Every listener callback goes through the main-thread handler, so even calls made on the main
     * thread reach listeners later, after the current message.
     */
    private fun <T> List<T>.postListDispatch(block: T.() -> Unit) {
        MainThread.handler().post(ListDispatchRunnable(this, block))
    }

    fun takeSnapshot(callback: (Bitmap?, File?, Uri?, Int?, Int?, Boolean?) -> Unit) {
        videoPlayer?.takeSnapshot(callback)
    }

    /**
     * Besides adding the listener, this reports the current state to it synchronously, even when
     * it was already registered.
     */
    fun addStateListener(listener: PlayerContextApi.StateListener) {
        perform {
            iPlayerStateDispatcher.list.addListener(listener)
            listener.onStateChanged(this@PlayerContext, getPlayerState())
        }
    }

    /**
     * The new listener is told the current time and duration at once, with the fallbacks 0 and 1
     * never reached here because of the perform guard.
     */
    fun addProgressListener(listener: PlayerContextApi.ProgressListener) {
        perform {
            iPlayerProgressDispatcher.list.addListener(listener)
            listener.onProgress(this@PlayerContext, getCurrentTime(), getDuration())
        }
    }

    /**
     * The new listener gets the current mute state and frameCache at once.
     */
    fun addMuteListener(listener: PlayerContextApi.MuteListener) {
        perform {
            iPlayerMuteDispatcher.list.addListener(listener)
            listener.onMuteChanged(this@PlayerContext, isMuted(), frameCache)
        }
    }

    /**
     * Seek, duration, size and error listeners get no initial call when they are added.
     */
    fun addSeekListener(listener: PlayerContextApi.SeekListener) {
        perform {
            iPlayerSeekDispatcher.list.addListener(listener)
        }
    }

    fun addDurationListener(listener: PlayerContextApi.DurationListener) {
        perform {
            iPlayerDurationDispatcher.list.addListener(listener)
        }
    }

    fun addSizeListener(listener: PlayerContextApi.SizeListener) {
        perform {
            iPlayerSizeDispatcher.list.addListener(listener)
        }
    }

    fun addErrorListener(listener: PlayerContextApi.ErrorListener) {
        perform {
            iPlayerErrorDispatcher.list.addListener(listener)
        }
    }

    fun removeStateListener(listener: PlayerContextApi.StateListener) {
        perform {
            iPlayerStateDispatcher.list.removeListener(listener)
        }
    }

    fun removeProgressListener(listener: PlayerContextApi.ProgressListener) {
        perform {
            iPlayerProgressDispatcher.list.removeListener(listener)
        }
    }

    fun removeMuteListener(listener: PlayerContextApi.MuteListener) {
        perform {
            iPlayerMuteDispatcher.list.removeListener(listener)
        }
    }

    fun removeSeekListener(listener: PlayerContextApi.SeekListener) {
        perform {
            iPlayerSeekDispatcher.list.removeListener(listener)
        }
    }

    fun removeDurationListener(listener: PlayerContextApi.DurationListener) {
        perform {
            iPlayerDurationDispatcher.list.removeListener(listener)
        }
    }

    fun removeErrorListener(listener: PlayerContextApi.ErrorListener) {
        perform {
            iPlayerErrorDispatcher.list.removeListener(listener)
        }
    }

    /**
     * Passing saved=false forces the live id even in full screen.
     */
    fun getPlayerIdOrSaved(saved: Boolean = true): String {
        return if (saved && isFullScreen()) {
            savedPlayerId
        } else {
            getPlayerId()
        }
    }

    /**
     * Returns savedPosition in full screen unless saved is false, and getCurrentPosition()
     * otherwise.
     */
    fun getPlayerSurfaceOrNull(saved: Boolean = true): Int {
        return if (saved && isFullScreen()) {
            savedPosition
        } else {
            getCurrentPosition()
        }
    }

    /**
     * Hands the surface straight to the player; setPlayerSurface instead leaves background
     * playback with it.
     */
    fun setSurface(newSurface: Surface?) {
        perform {
            FinAppTrace.d("PlayerContext", "setSurface surface=$newSurface")
            iPlayer.setSurface(newSurface)
        }
    }

    /**
     * Clears frameCache so that mute listeners and attachVideoPlayer stop using the frame taken by
     * captureFrame.
     */
    fun setPlayerSurface(newSurface: Surface?) {
        perform {
            frameCache = null
            iPlayer.exitBackgroundPlayback(newSurface)
        }
    }

    fun setPlayerCallback(callback: PlayerCallback?) {
        perform {
            iPlayer.setPlayerCallback(callback)
        }
    }

    /**
     * "type" must be present, since getString throws JSONException when it is missing, and so must
     * the fields each branch reads. Unknown types are ignored.
     */
    fun handleMessage(data: JSONObject) {
        when (data.getString("type")) {
            "play" -> startFromContext(context)
            "pause" -> if (getPlayerState() == 4) {
                pausePlayback()
            }
            "stop" -> if (getPlayerState() != -1) {
                stopPlayback()
            }
            "seek" -> {
                val playerState = getPlayerState()
                // The position arrives in seconds and is converted to milliseconds, so 12 becomes
                // 12000. The seek goes to iPlayer directly, outside perform, and only in states 3
                // to 7.
                if (playerState in 3..7) {
                    val pos = data.getInt("position") * 1000
                    iPlayer.seekTo(pos)
                }
            }
            "sendDanmu" -> {
                val content = data.getString("text")
                val color = data.getString("color")

                videoPlayer?.sendDanmu(content, color)
            }
            "playbackRate" -> {
                setPlaybackRate(data.getDouble("rate").toFloat())
            }
            "requestFullScreen" -> {
                var direction = data.optInt("direction", -1)
                // Without a direction, 90 is chosen when the size is 0x0 or wider than tall, and 0
                // otherwise. Example: 1920x1080 gives 90, and 720x1280 gives 0.
                if (direction == -1) {
                    direction = if ((getVideoWidth() == 0 && getVideoHeight() == 0) || getVideoWidth() > getVideoHeight()) 90 else 0
                }
                setOrientation(direction)
            }
            "exitFullScreen" -> {
                exitFullScreen()
            }
            "requestBackgroundPlayback" -> {
                // Calls iPlayer directly, outside perform, and captures no frame, unlike
                // captureFrame.
                iPlayer.requestBackgroundPlayback()
            }
            "exitBackgroundPlayback" -> {
                // Restores the last surface delivered by requestSurface.
                setPlayerSurface(surface)
            }
        }
    }
}
