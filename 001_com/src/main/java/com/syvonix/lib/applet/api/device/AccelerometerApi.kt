/*
 * Exposes the device accelerometer to applet calls through three event names, backed by a lazily
 * created AccelerometerManager. Each reading goes to the host activity as an onAccelerometerChange
 * message. startAccelerometer picks the sampling rate, registers the sensor and installs the
 * listener, but readings only flow once enableAccelerometer is called with true. stopAccelerometer
 * releases the sensor and drops the listener, and the activity pause, resume and destroy hooks
 * pass through to the manager.
 */
package com.syvonix.lib.applet.api.device

import android.app.Activity
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

internal class AccelerometerApi(val activity: Activity) : BaseApi(activity) {

    companion object {
        private const val TAG = "InnerApi"
    }

    /**
     * Lazy, so the sensor service is looked up only when an accelerometer event arrives; the
     * lifecycle hooks test isInitialized so they never create it just to pause it.
     */
    private val handler: Lazy<AccelerometerManager> = lazy {
        AccelerometerManager(activity)
    }

    private fun getHandler(): AccelerometerManager {
        return handler.value
    }

    override fun apis(): Array<String> {
        return arrayOf("startAccelerometer", "stopAccelerometer", "enableAccelerometer")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d(TAG, "event: $event")
        // Event names other than the three listed get no callback at all.
        when (event) {
            "startAccelerometer" -> startAccelerometer(param, callback)
            "enableAccelerometer" -> {
                // A missing enable key reads as false, which silences reports without
                // unregistering the sensor.
                getHandler().setReportEnabled(param.optBoolean("enable"))
                callback.onSuccess(null)
            }
            "stopAccelerometer" -> {
                getHandler().release()
                callback.onSuccess(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (handler.isInitialized()) {
            getHandler().release()
        }
    }

    override fun onPause() {
        super.onPause()
        if (handler.isInitialized()) {
            getHandler().pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (handler.isInitialized()) {
            getHandler().resume()
        }
    }

    private fun startAccelerometer(param: JSONObject, callback: ICallback) {
        if (getHandler().isAvailable()) {
            val interval = param.optString("interval") ?: "normal"
            getHandler().start(interval)
            subscribeChanges()
            callback.onSuccess(null)
        } else {
            callback.onFail()
        }

    }

    private fun subscribeChanges() {
        getHandler().setListener(object : AccelerometerManager.AccelerometerCallback {
            override fun onValues(x: Float, y: Float, z: Float) {
                // Requires the context to be a FinAppHomeActivity, since the reading is sent
                // through its subscribeHandler; any other context makes the cast throw inside the
                // sensor callback.
                val obj = JSONObject()
                obj.put("x", x)
                obj.put("y", y)
                obj.put("z", z)
                (context as FinAppHomeActivity).subscribeHandler("onAccelerometerChange", obj.toString(), 0, null)
            }

        })
    }
}
