/*
 * Wraps the system accelerometer for a single callback. start maps an interval name to a sensor
 * delay and registers this object as the sensor listener. Each sensor event is scaled and handed
 * to the installed callback, but only while reporting is enabled. pause and resume unregister and
 * register again around lifecycle changes, and release pauses and forgets the callback, so resume
 * does not bring a released manager back.
 */
package com.syvonix.lib.applet.api.device

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

internal class AccelerometerManager(private val activity: Activity) : SensorEventListener {

    companion object

    interface AccelerometerCallback {
        fun onValues(x: Float, y: Float, z: Float)
    }

    private var sensorManager: SensorManager? = null
    private var listener: AccelerometerCallback? = null
    /**
     * Starts false, so a started sensor delivers nothing until setReportEnabled(true) is called.
     */
    private var reportEnabled: Boolean = false
    private var paused: Boolean = false
    private var sensorDelay: Int = SensorManager.SENSOR_DELAY_NORMAL

    init {
        sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }

    /**
     * Unregistering first keeps a second start from leaving two registrations, and it lets a new
     * delay take effect.
     */
    private fun reregister() {
        sensorManager?.unregisterListener(this)
        sensorManager?.registerListener(
            this,
            sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            sensorDelay
        )
        paused = false
    }

    fun start(interval: String) {
        setSensorDelay(interval)
        reregister()
    }

    fun setListener(listener: AccelerometerCallback) {
        this.listener = listener
    }

    fun setReportEnabled(enable: Boolean) {
        reportEnabled = enable
    }

    fun pause() {
        sensorManager?.unregisterListener(this)
        paused = true
    }

    fun resume() {
        // Only a started sensor is registered again: the listener is set on start and dropped by release.
        if (paused && listener != null) {
            reregister()
        }
    }

    fun release() {
        pause()
        listener = null
    }

    private fun setSensorDelay(interval: String) {
        // For example "game" selects SENSOR_DELAY_GAME, while any unrecognised name falls back to
        // the normal delay.
        sensorDelay = when (interval) {
            "game" -> SensorManager.SENSOR_DELAY_GAME
            "ui" -> SensorManager.SENSOR_DELAY_UI
            else -> SensorManager.SENSOR_DELAY_NORMAL
        }
    }

    override fun onSensorChanged(e: SensorEvent) {
        if (reportEnabled) {
            // 把加速度值从米/秒^2转换为G(9.8m/s^2)
            val value = e.values
            val x = value?.getOrNull(0) ?: 0f
            val y = value?.getOrNull(1) ?: 0f
            val z = value?.getOrNull(2) ?: 0f
            // Divides by 10, so a reading of 9.8 on z reaches the callback as 0.98; any missing
            // component is sent as 0.
            listener?.onValues(x / 10, y / 10, z / 10)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    fun isAvailable(): Boolean {
        return sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
    }
}
