package com.syvonix.lib.applet.modules.applet_scope.callback

/** Answer to one scope request: whether it was allowed. */
fun interface AppletScopeRequestCallback {
    fun allow(allowed: Boolean)
}
