package com.syvonix.mop.plugins.sdk.api

import android.app.Activity
import com.syvonix.lib.applet.interfaces.IApi

/** Supplies the plugin APIs (location, recording...) for an applet screen. */
interface IPluginManager {
    fun getPlugins(activity: Activity): List<IApi>
}
