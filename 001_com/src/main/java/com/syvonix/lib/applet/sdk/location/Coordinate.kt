package com.syvonix.lib.applet.sdk.location

/** A latitude/longitude pair in degrees. */
data class Coordinate(val latitude: Double, val longitude: Double)
