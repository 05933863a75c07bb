package com.syvonix.lib.applet.media.video.event

import com.syvonix.lib.applet.media.video.VideoController
import com.syvonix.lib.applet.media.video.context.PlayerContext
import com.syvonix.lib.applet.media.video.context.PlayerContextApi
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONObject

/*
 * Forward a video player's events to its page as the video component's events. Each event
 * carries the videoPlayerId; times are in seconds.
 */

private fun PageCore.sendVideoEvent(event: String, context: PlayerContext, data: JSONObject = JSONObject()) {
    data.put("videoPlayerId", context.getPlayerIdOrSaved())
    subscribeHandler(event, data.toString())
}

/** Play, pause, waiting (while preparing) and ended. */
class PlayerStateHandler(private val pageCore: PageCore) : PlayerContextApi.StateListener {
    override fun onStateChanged(context: PlayerContext, state: Int) {
        val event = when (state) {
            2 -> "onVideoWaiting"
            4 -> "onVideoPlay"
            5 -> "onVideoPause"
            7 -> "onVideoEnded"
            else -> return
        }
        pageCore.sendVideoEvent(event, context)
    }
}

/** The playback time while playing. */
class PlayerProgressHandler(private val pageCore: PageCore) : PlayerContextApi.ProgressListener {
    override fun onProgress(context: PlayerContext, position: Int, duration: Int) {
        pageCore.sendVideoEvent("onVideoTimeUpdate", context, JSONObject().apply {
            put("currentTime", position / 1000.0)
            put("duration", duration / 1000.0)
        })
    }
}

/** A finished seek, with the position reached. */
class PlayerSeekHandler(private val pageCore: PageCore) : PlayerContextApi.SeekListener {
    override fun onSeek(context: PlayerContext, seekTo: Int, duration: Int) {
        pageCore.sendVideoEvent("onVideoSeekComplete", context, JSONObject().put("position", seekTo / 1000.0))
    }
}

/** A playback error, with its message. */
class PlayerErrorHandler(private val pageCore: PageCore) : PlayerContextApi.ErrorListener {
    override fun onError(context: PlayerContext, what: Int, extra: Int, message: String) {
        pageCore.sendVideoEvent("onVideoError", context, JSONObject().put("errMsg", message))
    }
}

/** The source's duration once it is known. */
class PlayerDurationHandler(private val pageCore: PageCore) : PlayerContextApi.DurationListener {
    override fun onDurationChanged(context: PlayerContext, duration: Int) {
        pageCore.sendVideoEvent("onVideoDurationChange", context, JSONObject().put("duration", duration / 1000.0))
    }
}

/** The video's size and duration (its metadata) once the size is known. */
class PlayerSizeHandler(private val pageCore: PageCore) : PlayerContextApi.SizeListener {
    override fun onSizeChanged(context: PlayerContext) {
        context.getVideoPlayer()?.getRenderView()?.setVideoSize(context.getVideoWidth(), context.getVideoHeight())
        pageCore.sendVideoEvent("onVideoLoadedMetaData", context, JSONObject().apply {
            put("width", context.getVideoWidth())
            put("height", context.getVideoHeight())
            put("duration", context.getDuration() / 1000.0)
        })
    }
}

/** The user showed or hid the control bars. */
class ControlBarsToggleHandler(private val pageCore: PageCore) : VideoController.OnControlBarsToggleListener {
    override fun onControlBarsToggle(show: Boolean) {
        pageCore.subscribeHandler("onVideoControlsToggle", JSONObject().put("show", show).toString())
    }
}
