/*
 * Serves the applet's getLocation call by passing through three gates in order: the user-location
 * scope, then the fine and coarse runtime permissions, then a network check. Only then does it ask
 * a location client for one fix. Each gate that fails answers the callback with its own failure
 * kind. The location client is created on the first fetch, reused by later calls and stopped when
 * the plugin is destroyed.
 */
package com.syvonix.mop.plugins.apis.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location
import com.syvonix.mop.plugins.utils.NetworkStatus
import com.syvonix.mop.plugins.modules.location.LocationClientManager
import com.syvonix.xlog.FLog
import org.json.JSONObject
import java.util.Locale

class LocationPlugin(context: Context) : AppletApi(context) {

    /**
     * Stays null until a fetch passes every gate, so onDestroy only stops clients that were
     * actually started.
     */
    private var locationModule: LocationClientManager? = null

    @SuppressLint("CheckResult")
    override fun apis(): Array<String> {
        return arrayOf("getLocation")
    }

    /**
     * A refused scope gives authDeny, a refused permission gives unauthorized with the denial
     * details, and a disallowed request gives disableAuthorized; only a grant reaches
     * fetchLocation.
     */
    override fun invoke(appId: String, event: String, param: JSONObject, callback: ICallback) {
        FLog.d(TAG, "invoke(event=$event, params=$param)")

        AppletScopeManager(context, appId).apply {
            val scopeRequest = ScopeRequest()
            scopeRequest.addScope("scope.userLocation")
            requestScope(scopeRequest) { result ->
                if (result) {
                    // Requires the plugin's context to be a FinAppHomeActivity; any other Context
                    // makes this cast throw.
                    askForPermissions((context as FinAppHomeActivity),
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        .onGranted {
                            fetchLocation(event, param, callback)
                        }.onDenied {
                            FLog.d(TAG, "定位失败，未授予定位权限!")
                            callback.unauthorized(event, it)
                        }.onDisallowByApplet {
                            FLog.d(TAG, "定位失败，SDK设置了禁止主动发起运行时权限申请!")
                            callback.disableAuthorized(event)
                        }.go()
                } else {
                    callback.authDeny(event)
                }
            }
        }
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
    }

    override fun onDestroy() {
        super.onDestroy()
        locationModule?.stopAllClients()
    }

    private fun fetchLocation(event: String, params: JSONObject, callback: ICallback) {
        // The offline check runs before the client is built, so an offline call fails with
        // ERROR_NETWORK and no client is created.
        if (!NetworkStatus.isConnected(context)) {
            callback.onFail(apiFail(event, "ERROR_NETWORK"))
            return
        }

        // Any value other than the two known types falls back to WGS84. For example, "gcj02"
        // becomes GCJ02, while "bd09" or a missing key becomes WGS84.
        val type = params.optString("type", "wgs84").let {
            when (it) {
                "wgs84", "gcj02" -> it
                else -> "wgs84"
            }
        }.toUpperCase(Locale.getDefault()).let {
            CoordType.valueOf(it)
        }
        // A missing key reads as false.
        val isHighAccuracy = params.optBoolean("isHighAccuracy")
        if (locationModule == null) {
            locationModule = LocationClientManager(context as FinAppHomeActivity)
        }
        locationModule!!.startClientLocation(isHighAccuracy, type, object : LocationCallback {
            // A non-empty message is sent to the applet, while a null or empty message ends in a
            // bare onFail().
            override fun onFailure(message: String?) {
                FLog.d(TAG, "getLocation failure: $message")
                message?.let { msg ->
                    if (msg.isNotEmpty()) {
                        callback.onFail(apiFail(event, msg))
                        return
                    }
                }
                callback.onFail()
            }

            override fun onLocationResult(location: Location) {
                val json = JSONObject()
                json.put("type", location.coordType)
                json.put("latitude", location.latitude)
                json.put("longitude", location.longitude)
                json.put("speed", location.speed)
                json.put("accuracy", location.accuracy)
                json.put("altitude", location.altitude)
                json.put("verticalAccuracy", location.verticalAccuracy)
                // horizontalAccuracy reuses the same accuracy value as the accuracy field.
                json.put("horizontalAccuracy", location.accuracy)
                callback.onSuccess(json)
            }

            // The start notice needs no reply, since the callback is answered only by a result or
            // a failure.
            override fun onStartLocation() {}
        })
    }

    companion object {
        private const val TAG = "LocationPlugin"
    }
}
