package com.syvonix.lib.applet.media.video.server

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.media.video.IPlayer

/**
 * The player service of the applet process: it creates and keeps the video players (each has a
 * slot index and an id) and tells waiting callers when it is connected. Players run in this
 * process on android.media.MediaPlayer.
 */
object FinMediaPlayerClient {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val players = ArrayList<FinMediaPlayer>()
    private val pendingCallbacks = ArrayList<ServerCallback>()

    /** Connects the service (once) and creates a player with the given id, or returns the one that has it. */
    @JvmStatic
    @Synchronized
    fun createPlayer(context: Context, playerId: String, tag: String = ""): IPlayer {
        connect()
        players.firstOrNull { it.getPlayerId() == playerId }?.let { return it }
        val player = FinMediaPlayer(context.applicationContext, playerId, players.size, tag)
        players.add(player)
        return player
    }

    /** The player in the given slot, or null. */
    @JvmStatic
    @Synchronized
    fun getPlayer(position: Int): IPlayer? = players.getOrNull(position)

    /** Whether the IJK player library is on the class path (this build plays through MediaPlayer). */
    @JvmStatic
    fun hasIjkPlayer(): Boolean = try {
        Class.forName("tv.danmaku.ijk.media.player.IjkMediaPlayer")
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    @JvmStatic
    @Synchronized
    fun addServerCallback(callback: ServerCallback) {
        if (ServerStatus.isAvailable()) {
            mainHandler.post { callback.onConnected() }
        } else {
            pendingCallbacks.add(callback)
        }
    }

    @Synchronized
    private fun connect() {
        if (ServerStatus.isAvailable()) return
        ServerStatus.setAvailable(true)
        val callbacks = ArrayList(pendingCallbacks)
        pendingCallbacks.clear()
        callbacks.forEach { mainHandler.post { it.onConnected() } }
    }
}
