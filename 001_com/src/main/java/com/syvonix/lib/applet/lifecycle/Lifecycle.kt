package com.syvonix.lib.applet.lifecycle

/** The lifecycle states applet code compares against (the androidx states). */
object Lifecycle {
    object State {
        @JvmField val DESTROYED = androidx.lifecycle.Lifecycle.State.DESTROYED
        @JvmField val INITIALIZED = androidx.lifecycle.Lifecycle.State.INITIALIZED
        @JvmField val CREATED = androidx.lifecycle.Lifecycle.State.CREATED
        @JvmField val STARTED = androidx.lifecycle.Lifecycle.State.STARTED
        @JvmField val RESUMED = androidx.lifecycle.Lifecycle.State.RESUMED
    }
}
