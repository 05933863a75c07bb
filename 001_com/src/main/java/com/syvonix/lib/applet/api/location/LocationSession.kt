/*
 * Keeps at most one location client for a FinAppHomeActivity and wraps the caller's
 * LocationCallback around it. Both start methods release any existing client first, so a new
 * request replaces the old one rather than running beside it. The client is built through
 * LocationClientLoader in foreground or background mode. Usage is reported to the activity under
 * usageId on start confirmation and on resume, and withdrawn on pause and release. Background
 * clients also start and stop FinAppLocationForegroundService.
 */
package com.syvonix.lib.applet.api.location

import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.FinAppLocationForegroundService
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location

class LocationSession {

    /**
     * Null when no client is active. It is set only after the loader returns in a start method and
     * cleared by releaseClient.
     */
    private var client: ILocationClient? = null

    /**
     * Only startBackgroundLocation sets this to true; releaseClient resets it.
     */
    private var locating = false

    // Identifies this session's location usage to the activity
    private val usageId = hashCode()

    /**
     * Destroys the client, withdraws the usage notice, and stops the foreground service only when
     * the client's allowBackground is true. With no client, it only resets locating and client.
     */
    private fun releaseClient(activity: FinAppHomeActivity) {
        locating = false
        client?.let {
            it.destroy()
            activity.cancelUsing(usageId)
            if (it.allowBackground) {
                FinAppLocationForegroundService.stop(activity)
            }
        }
        client = null
    }

    fun isLocating(): Boolean {
        return locating
    }

    /**
     * Does nothing when no client exists. A started client that allows background use also
     * re-registers usage and restarts the foreground service.
     */
    fun resumeLocation(activity: FinAppHomeActivity) {
        client?.let {
            val resumed = it.resume()
            if (resumed) {
                activity.notifyUsingLocation(usageId)
            }
            if (it.allowBackground && it.isStarted) {
                activity.notifyUsingLocation(usageId)
                FinAppLocationForegroundService.start(activity)
            }
        }
    }

    /**
     * Pauses without releasing, so resumeLocation can restart the same client; usage stays
     * cancelled while paused.
     */
    fun pauseLocation(activity: FinAppHomeActivity) {
        client?.let {
            it.pause()
            activity.cancelUsing(usageId)
        }
    }

    fun stopLocation(activity: FinAppHomeActivity) {
        releaseClient(activity)
    }

    /**
     * Fails the callback when no client exists. Otherwise it releases the client and reports
     * success with a null result.
     */
    fun stopLocationUpdate(
        activity: FinAppHomeActivity,
        callback: ICallback
    ) {
        if (client == null) {
            callback.fail("location update not enabled")
            return
        }

        releaseClient(activity)
        callback.onSuccess(null)
    }

    fun startLocation(
        locationClientFrom: String,
        activity: FinAppHomeActivity,
        coordType: CoordType,
        callback: LocationCallback
    ) {
        // Drops any running client first, along with its usage notice and foreground service, so
        // only one client stays active.
        releaseClient(activity)

        // Wrapper so the activity learns of location use only once the client reports that it has
        // started; failures and results pass straight through.
        val locationCallback = object : LocationCallback {
            override fun onStartLocation() {
                activity.notifyUsingLocation(usageId)
                callback.onStartLocation()
            }

            override fun onFailure(error: String?) {
                callback.onFailure(error)
            }

            override fun onLocationResult(location: Location) {
                callback.onLocationResult(location)
            }
        }

        // "mapSdk" selects the client from createLocationClientFromUtils, and any other value uses
        // instantiateLocationClient. Both paths get background = false and updatePos = true.
        val locationClient = if (locationClientFrom == "mapSdk") {
            LocationClientLoader.createLocationClientFromUtils(
                activity,
                useBackground = false,
                background = false,
                updatePos = true,
                coordType = coordType,
                callback = locationCallback
            )
        } else {
            LocationClientLoader.instantiateLocationClient(
                activity,
                isSticky = false,
                background = false,
                updatePos = true,
                coordType = coordType,
                callback = locationCallback
            )
        }
        // Stored before starting so a later pause, resume or stop can reach this client.
        client = locationClient
        locationClient.startLocation()
    }

    fun startBackgroundLocation(
        locationClientFrom: String,
        activity: FinAppHomeActivity,
        coordType: CoordType,
        callback: LocationCallback
    ) {
        releaseClient(activity)
        // Set after releaseClient, which clears it, so isLocating reports true until the next
        // release.
        locating = true
        val locationCallback = object : LocationCallback {
            override fun onStartLocation() {
                activity.notifyUsingLocation(usageId)
                callback.onStartLocation()
                // The foreground service starts only after the client confirms it has started.
                FinAppLocationForegroundService.start(activity)
            }

            override fun onFailure(error: String?) {
                callback.onFailure(error)
            }

            override fun onLocationResult(location: Location) {
                callback.onLocationResult(location)
            }
        }

        // Same client choice as startLocation, but with background = true.
        val locationClient = if (locationClientFrom == "mapSdk") {
            LocationClientLoader.createLocationClientFromUtils(
                activity,
                useBackground = false,
                background = true,
                updatePos = true,
                coordType = coordType,
                callback = locationCallback
            )
        } else {
            LocationClientLoader.instantiateLocationClient(
                activity,
                isSticky = false,
                background = true,
                updatePos = true,
                coordType = coordType,
                callback = locationCallback
            )
        }
        client = locationClient
        locationClient.startLocation()
    }
}
