package com.cydetia.view.step.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cydetia.view.step.base.StepMode;
import com.cydetia.view.step.callback.StepValuePassListener;

/**
 * Counts today's steps with the phone's step counter sensor: the count since boot is taken
 * relative to the first reading.
 */
public class StepInPedometer implements SensorEventListener {

    private final Context context;
    private final StepValuePassListener listener;
    private float base = -1;

    public StepInPedometer(Context context, StepValuePassListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts counting; false when the phone has no step counter. */
    public boolean getStep() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) return false;
        Sensor counter = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter == null) return false;
        return sm.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float total = event.values[0];
        if (base < 0) base = total - StepMode.CURRENT_STEP;
        int steps = (int) (total - base);
        StepMode.CURRENT_STEP = steps;
        listener.stepsChanged(steps);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
