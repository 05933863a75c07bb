package com.syvonix.lib.applet.sdk.location.model

/** One location fix as applets receive it; [coordType] is "wgs84" or "gcj02". */
data class Location(
    val coordType: String,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val altitude: Double,
    val speed: Double,
    val verticalAccuracy: Double,
    val horizontalAccuracy: Double
)
