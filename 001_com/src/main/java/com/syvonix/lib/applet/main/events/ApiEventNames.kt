/*
 * Builds, on first use, the list of event names that the queue manager accepts as route events.
 */
package com.syvonix.lib.applet.main.events

private val finAppletApiRouteEvents by lazy {
    arrayOf("appLaunch", "reLaunch", "navigateTo", "navigateBack", "redirectTo", "switchTab")
}

private val otherEvents by lazy {
    arrayOf<String>()
}

val finAppletApiEventTypes by lazy {
    finAppletApiRouteEvents + otherEvents
}
