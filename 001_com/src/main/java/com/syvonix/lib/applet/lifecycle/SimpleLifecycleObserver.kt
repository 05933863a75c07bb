package com.syvonix.lib.applet.lifecycle

/** An applet-screen lifecycle observer overriding only the events it needs. */
abstract class SimpleLifecycleObserver : LifecycleObserver {
    open fun onCreate() {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onDestroy() {}
}
