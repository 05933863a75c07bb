package com.syvonix.lib.applet.sdk.location

/** A source of location fixes that can be started, paused, resumed and stopped. */
interface ILocationClient {
    val allowBackground: Boolean
    val isStarted: Boolean

    fun startLocation()
    fun stopLocation()

    /** Stops updates but remembers that they were running. */
    fun pause()

    /** Restarts updates stopped by [pause]; true when it did. */
    fun resume(): Boolean

    fun destroy()
}
