package com.syvonix.lib.applet.media.video.server

import android.app.Activity
import android.app.PictureInPictureParams
import android.os.Build

/** Picture-in-picture of the applet screen for a playing video. */
object PipManager {

    /** The player shown in picture-in-picture; it knows how to bring its page back. */
    interface PipPlayer {
        fun exitPip()
    }

    @Volatile
    private var pipPlayer: PipPlayer? = null

    @JvmStatic
    fun isInPipMode(activity: Activity): Boolean =
        Build.VERSION.SDK_INT >= 24 && activity.isInPictureInPictureMode

    @JvmStatic
    fun getPipPlayer(): PipPlayer? = pipPlayer

    /** Puts the screen into picture-in-picture for [player]; false when the system cannot. */
    @JvmStatic
    fun enterPip(activity: Activity, player: PipPlayer): Boolean {
        if (Build.VERSION.SDK_INT < 26) return false
        return try {
            val entered = activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
            if (entered) pipPlayer = player
            entered
        } catch (e: IllegalStateException) {
            false
        }
    }
}
