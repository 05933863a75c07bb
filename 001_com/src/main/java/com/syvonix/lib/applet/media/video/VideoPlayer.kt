package com.syvonix.lib.applet.media.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.syvonix.lib.applet.media.video.context.PlayerContext
import com.syvonix.lib.applet.media.video.server.FinMediaPlayerClient
import com.syvonix.lib.applet.model.PlayerOptions
import java.io.File
import java.io.FileOutputStream
import java.util.Random

/**
 * The view of a page's video component: the picture ([RenderView]), a danmu (bullet comment)
 * layer and the control bars ([VideoController]). It is bound to a player of the player service
 * by slot and id; page cover views are added on top as children.
 */
class VideoPlayer(context: Context) : FrameLayout(context) {

    private val renderView = RenderView(context)
    private val danmuView = DanmuView(context)
    private val controller = VideoController(context)
    private var danmuEnabled = false

    init {
        setBackgroundColor(Color.BLACK)
        addView(renderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(danmuView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        danmuView.visibility = View.GONE
    }

    fun getRenderView(): RenderView = renderView

    fun getController(): VideoController = controller

    /** Binds the view to the player in [position] with [playerId]; [frame] is shown until it plays. */
    fun bind(position: Int, playerId: String, frame: Bitmap?) {
        val player = FinMediaPlayerClient.getPlayer(position)?.takeIf { it.getPlayerId() == playerId }
        controller.bindPlayer(player)
        controller.showFrame(frame)
    }

    /** Unbinds from the player and returns the last frame shown (null when there is none). */
    fun detach(): Bitmap? {
        val frame = renderView.captureFrame()
        controller.bindPlayer(null)
        renderView.clearSurfaceRequests()
        return frame
    }

    /** Calls [callback] with the surface to render into, at once when it exists already. */
    fun requestSurface(callback: (Surface) -> Unit) {
        renderView.requestSurface(callback)
    }

    fun setDanmuEnable(enable: Boolean) {
        danmuEnabled = enable
        danmuView.visibility = if (enable) View.VISIBLE else View.GONE
        if (!enable) danmuView.removeAllViews()
    }

    /** Flies [content] across the picture in [color] (#rrggbb); ignored while danmu is off. */
    fun sendDanmu(content: String, color: String) {
        if (danmuEnabled) danmuView.add(content, color)
    }

    /**
     * Saves the current frame as a JPEG in the cache directory; the callback gets the bitmap, the
     * file, its uri, width, height and whether it worked.
     */
    fun takeSnapshot(callback: (Bitmap?, File?, Uri?, Int?, Int?, Boolean?) -> Unit) {
        val frame = renderView.captureFrame()
        if (frame == null) {
            callback(null, null, null, null, null, false)
            return
        }
        try {
            val file = File(context.cacheDir, "snapshot_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            callback(frame, file, Uri.fromFile(file), frame.width, frame.height, true)
        } catch (e: Exception) {
            callback(frame, null, null, frame.width, frame.height, false)
        }
    }
}

/** The video picture: a TextureView that fits the video by objectFit (contain, fill or cover). */
class RenderView(context: Context) : TextureView(context), TextureView.SurfaceTextureListener {

    private var fitMode = "contain"
    private var videoWidth = 0
    private var videoHeight = 0
    private var surface: Surface? = null
    private val surfaceRequests = ArrayList<(Surface) -> Unit>()

    init {
        surfaceTextureListener = this
    }

    fun setObjectFitMode(mode: String) {
        fitMode = mode
        applyFit()
    }

    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        applyFit()
    }

    /** The frame on screen, or null before the first frame. */
    fun captureFrame(): Bitmap? = if (isAvailable) bitmap else null

    internal fun requestSurface(callback: (Surface) -> Unit) {
        val current = surface
        if (current != null) callback(current) else surfaceRequests.add(callback)
    }

    internal fun clearSurfaceRequests() {
        surfaceRequests.clear()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyFit()
    }

    private fun applyFit() {
        val vw = width.toFloat()
        val vh = height.toFloat()
        if (vw <= 0 || vh <= 0 || videoWidth <= 0 || videoHeight <= 0 || fitMode == "fill") {
            setTransform(null)
            return
        }
        val scale = if (fitMode == "cover") {
            maxOf(vw / videoWidth, vh / videoHeight)
        } else {
            minOf(vw / videoWidth, vh / videoHeight)
        }
        val matrix = android.graphics.Matrix()
        matrix.setScale(videoWidth * scale / vw, videoHeight * scale / vh, vw / 2, vh / 2)
        setTransform(matrix)
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        val created = Surface(texture)
        surface = created
        val requests = ArrayList(surfaceRequests)
        surfaceRequests.clear()
        requests.forEach { it(created) }
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        applyFit()
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }
}

/**
 * Control bars of a [VideoPlayer]: a cover image shown until playback, a centre play button, and
 * a bottom bar with play/pause, a seek bar and the time. A tap shows or hides the bars. The bars
 * follow the bound player (polled while on screen).
 */
class VideoController(context: Context) : FrameLayout(context), PlayerContext.FrameListener {

    /** Told when the user shows (true) or hides (false) the control bars. */
    interface OnControlBarsToggleListener {
        fun onControlBarsToggle(show: Boolean)
    }

    private val cover = ImageView(context)
    private val centerPlay = TextView(context)
    private val bottomBar = LinearLayout(context)
    private val playPause = TextView(context)
    private val seekBar = SeekBar(context)
    private val timeText = TextView(context)
    private var player: IPlayer? = null
    private var options: PlayerOptions? = null
    private var barsShown = true
    private var toggleListener: OnControlBarsToggleListener? = null
    private var seeking = false

    private val ticker = object : Runnable {
        override fun run() {
            updateViews()
            postDelayed(this, 300)
        }
    }

    init {
        cover.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        centerPlay.text = "\u25B6"
        centerPlay.textSize = 36f
        centerPlay.setTextColor(Color.WHITE)
        centerPlay.setOnClickListener { player?.start() }
        addView(centerPlay, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        bottomBar.orientation = LinearLayout.HORIZONTAL
        bottomBar.gravity = Gravity.CENTER_VERTICAL
        bottomBar.setBackgroundColor(0x66000000)
        playPause.setTextColor(Color.WHITE)
        playPause.setPadding(24, 8, 24, 8)
        playPause.setOnClickListener {
            val p = player ?: return@setOnClickListener
            if (p.isPlaying()) p.pause() else p.start()
        }
        timeText.setTextColor(Color.WHITE)
        timeText.setPadding(8, 8, 24, 8)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                seeking = false
                player?.seekTo(bar.progress)
            }
        })
        bottomBar.addView(playPause)
        bottomBar.addView(seekBar, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        bottomBar.addView(timeText)
        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        setOnClickListener {
            barsShown = !barsShown
            updateViews()
            toggleListener?.onControlBarsToggle(barsShown)
        }
    }

    internal fun bindPlayer(player: IPlayer?) {
        this.player = player
        updateViews()
    }

    internal fun showFrame(frame: Bitmap?) {
        cover.setImageBitmap(frame)
    }

    fun setOnControlBarsToggleListener(listener: OnControlBarsToggleListener?) {
        toggleListener = listener
    }

    fun updateOptions(options: PlayerOptions) {
        this.options = options
        updateViews()
    }

    /** Shows the bars, button and cover that the options and the player's state call for. */
    fun updateViews() {
        val p = player
        val playing = p?.isPlaying() == true
        val started = p != null && (playing || p.getState() == 5)
        cover.visibility = if (started) View.GONE else View.VISIBLE
        centerPlay.visibility = if (!playing && options?.showCenterPlayBtn != false) View.VISIBLE else View.GONE
        bottomBar.visibility = if (barsShown && options?.controls != false && p != null) View.VISIBLE else View.GONE
        playPause.text = if (playing) "\u275A\u275A" else "\u25B6"
        if (p != null && !seeking) {
            val duration = p.getDuration()
            val time = p.getCurrentTime()
            seekBar.max = maxOf(duration, 0)
            seekBar.progress = time
            timeText.text = "${format(time)} / ${format(duration)}"
        }
    }

    /** The cover shows the poster or the first frame until playback starts. */
    override fun onFrame(frame: Bitmap, origin: String) {
        cover.setImageBitmap(frame)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(ticker)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }

    private fun format(ms: Int): String {
        val seconds = maxOf(ms, 0) / 1000
        return "%02d:%02d".format(seconds / 60, seconds % 60)
    }
}

/** The danmu layer: each comment flies from the right edge to the left on its own row. */
class DanmuView(context: Context) : FrameLayout(context) {

    private val random = Random()

    fun add(content: String, color: String) {
        val text = TextView(context)
        text.text = content
        text.textSize = 16f
        text.setShadowLayer(2f, 1f, 1f, Color.BLACK)
        text.setTextColor(
            try {
                Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                Color.WHITE
            }
        )
        val rowHeight = (text.textSize * 1.5f).toInt()
        val rows = maxOf(1, height / 2 / maxOf(rowHeight, 1))
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.topMargin = random.nextInt(rows) * rowHeight
        addView(text, params)
        text.measure(0, 0)
        val animator = ObjectAnimator.ofFloat(text, "translationX", width.toFloat(), -text.measuredWidth.toFloat())
        animator.duration = 6000
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                removeView(text)
            }
        })
        animator.start()
    }
}
