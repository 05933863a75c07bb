/*
 * Runs single-shot location requests for an activity, with one LocationClient per request, and
 * tells the activity while location is in use. Each request wraps the caller's callback: start
 * calls notifyUsingLocation, and a result or failure removes the client from clients and calls
 * cancelUsing. All of these use instanceHash as the key. stopAllClients destroys the pending
 * clients and clears the flag.
 */
package com.syvonix.mop.plugins.modules.location

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location

class LocationClientManager(private val activity: FinAppHomeActivity) {

    private val clients: MutableList<LocationClient> by lazy { mutableListOf<LocationClient>() }
    /**
     * Identifies this manager in the activity's notifyUsingLocation and cancelUsing calls.
     */
    private val instanceHash = this.hashCode()

    fun startClientLocation(highAccuracy:Boolean, coordType: CoordType, callback: LocationCallback) {
        // Declared before construction so the wrapper callback can refer to it. Any callback, even
        // one fired inside startLocation, runs after the assignment and after clients.add.
        var client: LocationClient? = null
        // The arguments select single update, no background use, and the caller's accuracy and
        // coordinate type.
        client = LocationClient(activity, true, false, highAccuracy, coordType, object : LocationCallback {

            override fun onStartLocation() {
                callback.onStartLocation()
                activity.notifyUsingLocation(instanceHash)
            }

            override fun onFailure(msg: String?) {
                client?.let { clients.remove(it) }
                callback.onFailure(msg)
                activity.cancelUsing(instanceHash)
            }

            override fun onLocationResult(location: Location) {
                client?.let { clients.remove(it) }
                callback.onLocationResult(location)
                activity.cancelUsing(instanceHash)
            }
        })
        clients.add(client)
        client.startLocation()
    }

    fun stopAllClients() {
        clients.forEach {
            it.destroy()
        }
        clients.clear()
        // cancelUsing runs once for the shared key after the list is emptied.
        activity.cancelUsing(instanceHash)
    }
}
