/*
 * Builds a fresh list of plugin APIs for the given activity on every call, passing that activity
 * to each constructor. The caller gets location, audio recording, recorder management, Bluetooth
 * and contact plugins.
 */
package com.syvonix.mop.plugins.impl

import android.app.Activity

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.mop.bluetooth.BluetoothPlugin
import com.syvonix.mop.contact.apis.ContactPlugin
import com.syvonix.mop.plugins.apis.location.LocationPlugin
import com.syvonix.mop.plugins.apis.media.AudioRecordPlugin
import com.syvonix.mop.plugins.apis.media.RecordManagerPlugin
import com.syvonix.mop.plugins.sdk.api.IPluginManager

class PluginManagerImpl : IPluginManager {

    override fun getPlugins(activity: Activity): List<IApi> {
        FinAppTrace.d("PluginManagerImpl", "getPlugins")
        // The list keeps insertion order, so plugins are returned in the order they are added
        // below.
        val plugins = ArrayList<IApi>()
        plugins.add(LocationPlugin(activity))
        plugins.add(AudioRecordPlugin(activity))
        plugins.add(RecordManagerPlugin(activity))
        plugins.add(BluetoothPlugin(activity))
        plugins.add(ContactPlugin(activity))
        return plugins
    }
}
