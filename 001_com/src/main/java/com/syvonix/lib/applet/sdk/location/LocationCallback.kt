package com.syvonix.lib.applet.sdk.location

import com.syvonix.lib.applet.sdk.location.model.Location

/** Results of a location client. */
interface LocationCallback {
    fun onStartLocation()
    fun onLocationResult(location: Location)
    fun onFailure(message: String? = null)
}
