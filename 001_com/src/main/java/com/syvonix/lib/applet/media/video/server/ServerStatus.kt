package com.syvonix.lib.applet.media.video.server

/**
 * Whether the player service can take calls: it is set when [FinMediaPlayerClient] connects and
 * cleared when it disconnects. Player calls made while it is unavailable are skipped.
 */
object ServerStatus {

    @Volatile
    private var available = false

    @JvmStatic
    fun isAvailable(): Boolean = available

    internal fun setAvailable(available: Boolean) {
        this.available = available
    }
}
