package com.syvonix.lib.applet.api.location

import android.content.Context
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback

/**
 * The location-client loaders of LocationClientLoader.kt, called object-style with the names the
 * location session uses. The flags go on in the same order: sticky/background use, background
 * updates, position updates.
 */
object LocationClientLoader {

    fun instantiateLocationClient(
        context: Context, isSticky: Boolean, background: Boolean, updatePos: Boolean,
        coordType: CoordType?, callback: LocationCallback
    ): ILocationClient =
        com.syvonix.lib.applet.api.location.instantiateLocationClient(context, isSticky, background, updatePos, coordType, callback)

    fun createLocationClientFromUtils(
        context: Context, useBackground: Boolean, background: Boolean, updatePos: Boolean,
        coordType: CoordType?, callback: LocationCallback
    ): ILocationClient =
        com.syvonix.lib.applet.api.location.createLocationClientFromUtils(context, useBackground, background, updatePos, coordType, callback)
}
