/*
 * Wraps one SoundPool that remembers only the last sound id from load(); play() skips when that id
 * is 0. Volume starts at 0, so play() is silent until setVolume() is called. Call release() once
 * the player is no longer used.
 */
package com.syvonix.lib.applet.externallib.wheel.sound

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.support.annotation.RawRes

class SoundPlayer private constructor() {

    private val soundPool: SoundPool
    private var volume: Float = 0.toFloat()
    private var soundId: Int = 0

    fun getVolume(): Float {
        return volume
    }

    init {

        soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder().build()
        } else {
            SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        }
    }

    fun play() {
        if (soundId != 0) {
            soundPool.play(soundId, volume, volume, 1, 0, 1.0f)
        }
    }

    fun release() {
        soundPool.release()
    }

    fun setVolume(volume: Float) {
        // Clamps to the 0..1 range, so 1.5 becomes 1 and -0.2 becomes 0.
        this.volume = Math.min(1f, Math.max(volume, 0f))
    }

    fun load(context: Context, @RawRes resId: Int) {
        soundId = soundPool.load(context, resId, 1)
    }

    companion object {

        @JvmStatic
        fun create(): SoundPlayer {
            return SoundPlayer()
        }
    }
}
