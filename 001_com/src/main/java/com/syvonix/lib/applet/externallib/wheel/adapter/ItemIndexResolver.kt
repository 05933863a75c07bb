package com.syvonix.lib.applet.externallib.wheel.adapter

/** Finds an item's index in an adapter; null defers to the next resolver, -1 means not found. */
fun interface ItemIndexResolver {
    fun invoke(adapter: WheelAdapter<*>, item: Any?): Int?
}
