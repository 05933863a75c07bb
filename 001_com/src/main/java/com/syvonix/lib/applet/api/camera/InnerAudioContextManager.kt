package com.syvonix.lib.applet.api.camera

import android.content.Context

/** The applet's audio players, by the id the JS side gives each one. */
class InnerAudioContextManager(private val context: Context) {

    private val contexts = LinkedHashMap<String, InnerAudioContext>()

    fun getAudioContext(id: String): InnerAudioContext? = contexts[id]

    /** Creates the player [id], replacing an earlier one of that id. */
    fun create(id: String, src: String?, startTime: Double, autoplay: Boolean, loop: Boolean, volume: Float,
               playbackRate: Float, duration: Long = 0, onEndListener: InnerAudioContext.OnEndListener? = null) {
        contexts.remove(id)?.release()
        contexts[id] = InnerAudioContext(context, src, startTime, autoplay, loop, volume, playbackRate, duration, onEndListener)
    }

    /** Plays the player [id]; one that does not exist yet is created from the given settings. */
    fun play(id: String, src: String?, isPlayMethod: Boolean, autoplay: Boolean, startTime: Double, loop: Boolean,
             volume: Float, playbackRate: Float, duration: Long = 0) {
        val player = contexts.getOrPut(id) {
            InnerAudioContext(context, null, startTime, autoplay, loop, volume, playbackRate, duration)
        }
        player.play(src, isPlayMethod, autoplay, startTime, loop, volume, playbackRate, duration)
    }

    fun pause(id: String) {
        contexts[id]?.pause()
    }

    fun stop(id: String) {
        contexts[id]?.stop()
    }

    fun seek(id: String, position: Double) {
        contexts[id]?.seek(position)
    }

    fun destroy(id: String) {
        contexts.remove(id)?.release()
    }

    fun pauseAll() {
        contexts.values.forEach { it.pause() }
    }

    fun release() {
        contexts.values.forEach { it.release() }
        contexts.clear()
    }
}
