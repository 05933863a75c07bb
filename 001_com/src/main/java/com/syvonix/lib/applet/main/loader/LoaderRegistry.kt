package com.syvonix.lib.applet.main.loader

import com.syvonix.lib.applet.main.FinAppHomeActivity
import java.util.WeakHashMap

/** The loader of each applet screen, so the screen's load states and launchers can report to it. */
internal object LoaderRegistry {

    private val loaders = WeakHashMap<FinAppHomeActivity, LoaderCallbacks>()

    @Synchronized
    fun register(activity: FinAppHomeActivity, loader: LoaderCallbacks) {
        loaders[activity] = loader
    }

    @Synchronized
    fun get(activity: FinAppHomeActivity): LoaderCallbacks? = loaders[activity]

    /** The loader of [activity]; it exists from the screen's creation on. */
    fun require(activity: FinAppHomeActivity): LoaderCallbacks =
        get(activity) ?: throw IllegalStateException("no loader for this applet screen")
}
