/*
 * Obtains the device position from Android's LocationManager and reports it through the inherited
 * callback. startLocation registers one shared listener with the network provider and, for high
 * accuracy or continuous mode, with GPS. The listener keeps the best fix in lastLocation and
 * either reports it on every update or, in single mode, stops once a fix qualifies. A 25-second
 * timeout on the handler ends single-mode sessions with lastLocation or the cached last known
 * fixes. stopLocation runs before each final report so providers and the timeout are released, and
 * every fix goes through toModelLocation.
 */
package com.syvonix.mop.plugins.modules.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.syvonix.lib.applet.sdk.location.AbstractLocationClient
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.Coordinate
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.mop.plugins.R
import com.syvonix.xlog.FLog
import java.util.Locale

/**
 * The constructor flags are kept by AbstractLocationClient and read here as singleUpdate,
 * highAccuracy and coordType, while allowBackground is only passed on.
 */
class LocationClient(
    private val context: Context,
    singleUpdate: Boolean,
    allowBackground: Boolean,
    highAccuracy: Boolean,
    coordType: CoordType?,
    callback: LocationCallback
) : AbstractLocationClient(singleUpdate, allowBackground, highAccuracy, coordType, callback) {

    /**
     * Holds the best fix of the current session as judged by LocationUtils.isBetterLocation.
     * startLocation resets it, and both the listener and the timeout read it.
     */
    private var lastLocation: Location? = null
    /**
     * Resolved on first access; the as? cast gives null when the service lookup yields no
     * LocationManager, which startLocation reports as a failure.
     */
    private val locationManagerLazy = lazy { context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager }
    private val locationManager: LocationManager?
        get() = locationManagerLazy.value
    /**
     * Built with the constructing thread's looper, so the timeout runs on that thread.
     */
    private val handler: Handler = Handler()
    /**
     * Posted only in single mode, 25 seconds after start; it fires if no fix met the stopping
     * rules first, returning lastLocation or else cached last known fixes.
     */
    private val timeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            stopLocation()

            if (lastLocation != null) {
                FLog.d(TAG, "定位超时，取最优结果返回")
                callback.onLocationResult(toModelLocation(lastLocation!!))
            } else {
                FLog.d(TAG, "定位超时，从LastKnownLocation取结果")
                callbackLastKnownLocation(locationManager!!)
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun startLocation() {
        // The failure is reported without onStartLocation, so the caller sees no start for this
        // attempt.
        if (locationManager == null) {
            val msg = "location service is null!"
            FLog.e(TAG, msg)
            callback.onFailure(msg)
        } else {
            // Cleared so a fix from an earlier session cannot win the comparison against new ones.
            lastLocation = null
            var isLocationSuccess = false
            var isNetworkSupported = false

            // Network updates are requested whenever the device lists that provider, at a 1000 ms
            // minimum interval and 0 m minimum distance.
            if (locationManager!!.allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                isNetworkSupported = true
                isLocationSuccess = true
                onStartLocation()
                locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0f, locationListener)
            }
            // GPS is added only for high accuracy or continuous mode. For example,
            // singleUpdate=true with highAccuracy=false uses network alone, and GPS runs at 2000
            // ms in single mode but 1000 ms otherwise.
            if (highAccuracy || !singleUpdate) {
                if (locationManager!!.allProviders.contains(LocationManager.GPS_PROVIDER)) {
                    isLocationSuccess = true
                    if (!isNetworkSupported) {
                        // 同时开启GPS定位和网络定位,仅回调onStartLocation一次
                        onStartLocation()
                    }
                    locationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        if (singleUpdate) 2000L else 1000L,
                        0f,
                        locationListener
                    )
                }
            }
            // isLocationSuccess means at least one provider was registered. The timeout is armed
            // only in single mode, because continuous mode runs until stopLocation.
            if (isLocationSuccess) {
                if (singleUpdate) {
                    // 定时25秒
                    handler.postDelayed(timeoutRunnable, 25000L)
                }

            } else {
                val msg = "all location providers not supported!"
                callback.onFailure(msg)
            }
        }

    }

    @SuppressLint("MissingPermission")
    override fun stopLocation() {
        // Removing the listener and the pending timeout here means a stop from the timeout or
        // after a result leaves no further callbacks.
        super.stopLocation()
        locationManager?.removeUpdates(locationListener)
        handler.removeCallbacks(timeoutRunnable)
    }

    private val locationListener: LocationListener = object :
        LocationListener {
        // Both providers feed this one listener, so network and GPS fixes arrive interleaved.
        override fun onLocationChanged(location: Location?) {
            FLog.d(
                TAG, "locationResult: " +
                        "provider:" + location?.provider + ", " +
                        "latitude:" + location?.latitude + ", " +
                        "longitude:" + location?.longitude + ", " +
                        "accuracy:" + location?.accuracy + ", " +
                        "altitude:" + location?.altitude + ", " +
                        "speed:" + location?.speed +
                        if (Build.VERSION.SDK_INT >= 26) ", verticalAccuracyMeters:" + location?.verticalAccuracyMeters else ""
            )

            if (location != null) {
                // isBetterLocation returns true when lastLocation is null, so the first fix always
                // becomes lastLocation and the later !! reads hold.
                if (LocationUtils.isBetterLocation(location, lastLocation)) {
                    lastLocation = location
                }
                // A GPS fix that lost to a non-GPS lastLocation still gives its altitude, speed
                // and, on API 26+, vertical accuracy to the stored object. Position and accuracy
                // stay from the winning fix.
                if (location.provider == LocationManager.GPS_PROVIDER
                    && lastLocation!!.provider != LocationManager.GPS_PROVIDER
                ) {
                    // 保存GPS定位信息
                    if (location.hasAltitude()) {// 是否包含海拔
                        lastLocation!!.altitude = location.altitude
                    }
                    if (location.hasSpeed()) {// 是否包含速度
                        lastLocation!!.speed = location.speed
                    }
                    if (Build.VERSION.SDK_INT >= 26) {
                        if (location.hasVerticalAccuracy()) {
                            lastLocation!!.verticalAccuracyMeters = location.verticalAccuracyMeters
                        }
                    }
                }

                // Continuous mode reports the merged best fix on each update and never stops
                // itself.
                if (!singleUpdate) {
                    callback.onLocationResult(toModelLocation(lastLocation!!))

                } else {
                    // High accuracy with GPS present waits for a GPS fix under 30 m: 12 m stops
                    // the session, while 45 m or a network fix keeps waiting until the timeout.
                    // The report is lastLocation, which may be a better network fix carrying GPS
                    // altitude.
                    if (highAccuracy && locationManager!!.allProviders.contains(LocationManager.GPS_PROVIDER)) {
                        if (location.provider == LocationManager.GPS_PROVIDER) {
                            if (location.hasAccuracy() && location.accuracy < 30) {
                                FLog.d(TAG, "onLocationChanged，高精度模式定位，GPS定位成功，终止定位")
                                stopLocation()
                                callback.onLocationResult(toModelLocation(lastLocation!!))
                            }
                        }
                    } else {
                        // Otherwise the first fix of any provider ends the session, and that raw
                        // fix is reported instead of lastLocation.
                        if (!highAccuracy) {
                            FLog.d(TAG, "onLocationChanged，非高精度模式定位，定位成功，终止定位")
                        } else {
                            FLog.d(TAG, "onLocationChanged，高精度模式定位，设备不支持GPS定位，网络定位成功，终止定位")
                        }
                        stopLocation()
                        callback.onLocationResult(toModelLocation(location))
                    }
                }
            }
        }

        override fun onStatusChanged(s: String?, i: Int, bundle: Bundle?) {}
        override fun onProviderEnabled(s: String?) {}
        override fun onProviderDisabled(s: String?) {}
    }

    /**
     * 定位超时且没有定位结果时，回调最后已知的location
     */
    @SuppressLint("MissingPermission")
    private fun callbackLastKnownLocation(locationManager: LocationManager) {
        // Each provider is queried in its own try, so an exception from one, for example when it
        // is absent, leaves that value null and still lets the other be used.
        var networkLocation: Location? = null
        try {
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            FLog.d(TAG, "callbackLastKnownLocation networkLocation:$networkLocation")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var gpsLocation: Location? = null
        try {
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            FLog.d(TAG, "callbackLastKnownLocation gpsLocation:$gpsLocation")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With no cached fix, the failure carries a localized tip only when neither provider is
        // enabled; otherwise it has no message.
        if (networkLocation == null && gpsLocation == null) {
            FLog.d(TAG, "callbackLastKnownLocation failure!")
            if (!isAnyProviderEnabled(locationManager)) {
                val msg = context.getString(R.string.fin_mop_plugins_open_location_service_tip)
                FLog.d(TAG, msg)
                callback.onFailure(msg)
            } else {
                callback.onFailure()
            }
        } else {
            // At least one fix is non-null here, so the !! below holds. Example: a network fix 4
            // minutes newer than the GPS fix is more than 2 minutes newer, so it is chosen. A null
            // GPS fix also makes isBetterLocation pick the network fix.
            val bastLocation =
                if (networkLocation == null) gpsLocation else if (LocationUtils.isBetterLocation(
                        networkLocation,
                        gpsLocation
                    )
                ) networkLocation else gpsLocation
            FLog.d(TAG, "callbackLastKnownLocation bastLocation:$bastLocation")
            callback.onLocationResult(toModelLocation(bastLocation!!))
        }
    }

    private fun isAnyProviderEnabled(locationManager: LocationManager): Boolean {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.GPS_PROVIDER
        )
    }

    /**
     * Missing accuracy, altitude, speed or vertical accuracy become 0. Coordinates are taken as
     * WGS84 and converted with convertCoordinate when coordType is set, whose lowercased name, or
     * "wgs84", labels the result. Horizontal accuracy fills two fields.
     */
    private fun toModelLocation(location: Location): com.syvonix.lib.applet.sdk.location.model.Location {
        val accuracy =
            if (location.hasAccuracy()) location.accuracy else 0f
        val altitude =
            if (location.hasAltitude()) location.altitude else 0.0
        val speed = if (location.hasSpeed()) location.speed else 0f
        val verticalAccuracyMeters =
            if (Build.VERSION.SDK_INT >= 26 && location.hasVerticalAccuracy()) location.verticalAccuracyMeters.toDouble() else 0.0
        var coordinate = Coordinate(location.latitude, location.longitude)
        if (coordType != null) {
            coordinate = convertCoordinate(coordinate, CoordType.WGS84, coordType!!)
        }
        return com.syvonix.lib.applet.sdk.location.model.Location(
            this.coordType?.name?.lowercase(Locale.getDefault()) ?: "wgs84",
            coordinate.latitude,
            coordinate.longitude,
            accuracy.toDouble(),
            altitude,
            speed.toDouble(),
            verticalAccuracyMeters,
            accuracy.toDouble()
        )
    }

    companion object {
        private const val TAG = "LocationClient"
    }
}
