package com.syvonix.lib.applet.lifecycle

/** Marker of observers of an applet screen's lifecycle ([AppletLifecycleRegistry]). */
interface LifecycleObserver : androidx.lifecycle.LifecycleObserver
