/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and hands it,
 * with the latest accuracy label, to a single callback. register subscribes to both sensors at the
 * normal rate. Every event from either sensor updates that sensor's stored vector and then
 * recomputes the heading from the pair. Headings are computed and delivered only while
 * setEnabled(true) is in effect. resume registers again whenever the manager was paused.
 */
package com.syvonix.lib.applet.api.device

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import org.json.JSONException

internal class CompassManager(private val activity: Activity) : SensorEventListener {

    companion object

    interface CompassCallback {
        @Throws(JSONException::class)
        fun onOrientation(direction: Double, accuracy: String)
    }

    private var gravity = FloatArray(3) // 重力加速度
    private var geomagnetic = FloatArray(3) // 地磁场大小
    private var sensorManager: SensorManager? = null
    private var listener: CompassCallback? = null
    private var accuracy: String = ""
    private var enabled: Boolean = false
    private var paused: Boolean = false

    init {
        sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun pause() {
        sensorManager?.unregisterListener(this)
        paused = true
    }

    fun resume() {
        if (paused) {
            register()
        }
    }

    fun register() {
        // Clearing old registrations first keeps repeated calls from subscribing twice.
        sensorManager?.unregisterListener(this)
        sensorManager?.registerListener(
            this,
            sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
        sensorManager?.registerListener(
            this,
            sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
            SensorManager.SENSOR_DELAY_NORMAL
        )
        paused = false
    }

    fun release() {
        pause()
        listener = null
    }

    override fun onAccuracyChanged(sensor: Sensor, i: Int) {
        // One field serves both sensors, so the label reflects whichever sensor last reported its
        // accuracy; until then it is empty.
        accuracy = when (i) {
            SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> {
                "high"
            }
            SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> {
                "medium"
            }
            SensorManager.SENSOR_STATUS_ACCURACY_LOW -> {
                "low"
            }
            SensorManager.SENSOR_STATUS_UNRELIABLE -> {
                "unreliable"
            }
            SensorManager.SENSOR_STATUS_NO_CONTACT -> {
                "no-contact"
            }
            else -> {
                "unknow"
            }
        }
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        if (enabled) {
            if (sensorEvent.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                // Each event replaces only its own vector, and the other keeps its previous
                // reading, or zeros if that sensor has not reported yet. The values are cloned
                // because the event's array may be reused.
                gravity = sensorEvent.values.clone()
            } else if (sensorEvent.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = sensorEvent.values.clone()
            }

            val R = FloatArray(9)
            val values = FloatArray(3)
            SensorManager.getRotationMatrix(R, null, gravity, geomagnetic)
            SensorManager.getOrientation(R, values)
            // getOrientation gives the azimuth in radians in [-π, π]; for example -π/2 becomes
            // 3π/2 and is reported as 270 degrees.
            val azimuth = Math.toDegrees(normalizeRadians(values[0].toDouble()))
            listener?.onOrientation(azimuth, accuracy)
        }
    }

    // Maps a negative angle into the [0, 2π) range.
    private fun normalizeRadians(radians: Double): Double {
        // NaN also fails the >= test and stays NaN after the addition.
        return if (!(radians >= 0)) radians + 2 * Math.PI else radians
    }

    fun isAvailable(): Boolean {
        return sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null
    }

    fun setListener(listener: CompassCallback) {
        this.listener = listener
    }
}
