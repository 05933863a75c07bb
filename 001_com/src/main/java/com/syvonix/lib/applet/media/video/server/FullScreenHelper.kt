package com.syvonix.lib.applet.media.video.server

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.view.WindowManager

/**
 * Puts the applet screen into and out of full-screen video: remembers which player (slot and id)
 * is full screen, turns the screen to the asked direction, hides the system bars, and restores
 * the orientation the screen had before.
 */
object FullScreenHelper {

    private var fullScreenPosition = -1
    private var fullScreenPlayerId: String? = null
    private var orientationBefore = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    private var orientationBeforeLock: Int? = null

    /** Whether the player in this slot with this id is the one shown full screen. */
    @JvmStatic
    fun isFullScreen(position: Int, playerId: String): Boolean =
        fullScreenPlayerId != null && fullScreenPlayerId == playerId && fullScreenPosition == position

    @JvmStatic
    fun isActivityFullScreen(activity: Activity): Boolean =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0

    /**
     * direction: 90 landscape, -90 reverse landscape, 0 portrait, -1 (none) follows the sensor.
     */
    @JvmStatic
    fun requestFullScreen(activity: Activity, position: Int, playerId: String, direction: Int) {
        if (fullScreenPlayerId == null) {
            orientationBefore = activity.requestedOrientation
        }
        fullScreenPosition = position
        fullScreenPlayerId = playerId
        activity.requestedOrientation = orientationFor(direction)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    @JvmStatic
    fun exitFullScreen(activity: Activity) {
        if (fullScreenPlayerId == null) return
        fullScreenPlayerId = null
        fullScreenPosition = -1
        if (orientationBefore != ActivityInfo.SCREEN_ORIENTATION_LOCKED) orientationBeforeLock = null
        activity.requestedOrientation = orientationBefore
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    /** Keeps the screen in its current orientation until [unlockOrientation]. */
    @JvmStatic
    fun lockOrientation(activity: Activity) {
        if (orientationBeforeLock == null) orientationBeforeLock = activity.requestedOrientation
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    @JvmStatic
    fun unlockOrientation(activity: Activity) {
        val before = orientationBeforeLock ?: return
        orientationBeforeLock = null
        activity.requestedOrientation = before
    }

    /** For the full-screen player: follow the sensor between both landscapes, or hold landscape. */
    @JvmStatic
    fun setAutoRotation(activity: Activity, position: Int, playerId: String, autoRotate: Boolean) {
        if (!isFullScreen(position, playerId)) return
        activity.requestedOrientation = if (autoRotate) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private fun orientationFor(direction: Int): Int = when (direction) {
        90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        -90 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }
}
