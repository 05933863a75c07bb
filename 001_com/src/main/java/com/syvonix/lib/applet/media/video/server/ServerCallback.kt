package com.syvonix.lib.applet.media.video.server

/** Told when the player service is connected. */
interface ServerCallback {
    fun onConnected()
}
