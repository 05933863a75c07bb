package com.syvonix.lib.applet.main

/** How an applet is loaded; [loadsServiceDirectly]: its service starts without polling for readiness. */
data class LoadOptions(private val serviceDirectly: Boolean = false) {
    fun loadsServiceDirectly(): Boolean = serviceDirectly
}
