package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.sdk.api.IAppletLifecycleCallback
import java.lang.ref.WeakReference

/**
 * The applet screens running in this process, by appId, most recent last. Each screen adds
 * itself when created and removes itself when destroyed; lifecycle changes are passed to the
 * host's [IAppletLifecycleCallback].
 */
object RunningApplets {
    private val screens = LinkedHashMap<String, WeakReference<FinAppHomeActivity>>()

    var lifecycleCallback: IAppletLifecycleCallback? = null

    @Synchronized
    fun add(appId: String, activity: FinAppHomeActivity) {
        screens.remove(appId)
        screens[appId] = WeakReference(activity)
    }

    @Synchronized
    fun remove(appId: String, activity: FinAppHomeActivity) {
        if (screens[appId]?.get() === activity) screens.remove(appId)
    }

    @Synchronized
    fun find(appId: String?): FinAppHomeActivity? {
        return screens[appId ?: return null]?.get()
    }

    @Synchronized
    fun all(): List<FinAppHomeActivity> = screens.values.mapNotNull { it.get() }

    /** The applet shown most recently. */
    @Synchronized
    fun current(): FinAppHomeActivity? = screens.values.lastOrNull { it.get()?.isFinishing == false }?.get()
}
