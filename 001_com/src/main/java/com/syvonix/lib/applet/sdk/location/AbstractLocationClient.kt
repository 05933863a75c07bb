package com.syvonix.lib.applet.sdk.location

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Base of location clients: keeps the request's options and the started/paused state, reports
 * the start to the callback, and converts coordinates between WGS84 and GCJ02.
 */
abstract class AbstractLocationClient(
    protected val singleUpdate: Boolean,
    override val allowBackground: Boolean,
    protected val highAccuracy: Boolean,
    protected var coordType: CoordType?,
    protected val callback: LocationCallback
) : ILocationClient {

    final override var isStarted: Boolean = false
        private set

    private var paused = false

    /** Marks the client started and tells the callback. */
    protected fun onStartLocation() {
        isStarted = true
        callback.onStartLocation()
    }

    override fun stopLocation() {
        isStarted = false
    }

    override fun pause() {
        if (isStarted) {
            paused = true
            stopLocation()
        }
    }

    override fun resume(): Boolean {
        if (!paused) return false
        paused = false
        startLocation()
        return true
    }

    override fun destroy() {
        paused = false
        stopLocation()
    }

    /** [c] from the [from] system into the [to] system (unchanged outside China). */
    protected fun convertCoordinate(c: Coordinate, from: CoordType, to: CoordType): Coordinate = when {
        from == to -> c
        from == CoordType.WGS84 -> wgs84ToGcj02(c)
        else -> gcj02ToWgs84(c)
    }

    private fun outOfChina(c: Coordinate) =
        c.longitude < 72.004 || c.longitude > 137.8347 || c.latitude < 0.8293 || c.latitude > 55.8271

    private fun delta(c: Coordinate): Coordinate {
        val a = 6378245.0
        val ee = 0.00669342162296594323
        val x = c.longitude - 105.0
        val y = c.latitude - 35.0
        var dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x)) +
                (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0 +
                (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0 +
                (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        var dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x)) +
                (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0 +
                (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0 +
                (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        val radLat = c.latitude / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - ee * magic * magic
        val sqrtMagic = sqrt(magic)
        dLat = dLat * 180.0 / (a * (1 - ee) / (magic * sqrtMagic) * PI)
        dLng = dLng * 180.0 / (a / sqrtMagic * cos(radLat) * PI)
        return Coordinate(dLat, dLng)
    }

    private fun wgs84ToGcj02(c: Coordinate): Coordinate {
        if (outOfChina(c)) return c
        val d = delta(c)
        return Coordinate(c.latitude + d.latitude, c.longitude + d.longitude)
    }

    private fun gcj02ToWgs84(c: Coordinate): Coordinate {
        if (outOfChina(c)) return c
        val d = delta(c)
        return Coordinate(c.latitude - d.latitude, c.longitude - d.longitude)
    }
}
