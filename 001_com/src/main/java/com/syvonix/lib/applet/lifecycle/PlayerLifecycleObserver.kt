package com.syvonix.lib.applet.lifecycle

/** A media player following its screen: paused with it, resumed with it. */
interface PlayerLifecycleObserver : LifecycleObserver {
    fun onResume()
    fun onPause()
}
