package com.syvonix.lib.applet.sdk.map

/**
 * Stand-in registry of the host's map SDK handler: the host registers its
 * [CustomMapEventHandler]; with none registered, map events go through the generic event path.
 */
object CustomMapEventHelper {

    @Volatile
    private var handler: CustomMapEventHandler? = null

    @JvmStatic
    fun setEventHandler(handler: CustomMapEventHandler?) {
        this.handler = handler
    }

    @JvmStatic
    fun getEventHandler(): CustomMapEventHandler? = handler
}
