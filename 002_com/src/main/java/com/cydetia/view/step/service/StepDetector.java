package com.cydetia.view.step.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Finds steps in the accelerometer readings: a step is a peak of the acceleration magnitude above
 * the threshold, at least 250 ms after the previous one.
 */
public class StepDetector implements SensorEventListener {

    private static final float THRESHOLD = 11.5f;
    private static final long MIN_INTERVAL = 250;

    private StepCount listener;
    private float last;
    private boolean rising;
    private long lastStep;

    public void initListener(StepCount listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        if (magnitude > last) {
            rising = true;
        } else if (rising && last > THRESHOLD) {
            rising = false;
            long now = System.currentTimeMillis();
            if (now - lastStep >= MIN_INTERVAL) {
                lastStep = now;
                if (listener != null) listener.countStep();
            }
        } else {
            rising = false;
        }
        last = magnitude;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
