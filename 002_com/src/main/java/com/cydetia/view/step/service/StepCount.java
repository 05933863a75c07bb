package com.cydetia.view.step.service;

import com.cydetia.view.step.base.StepMode;
import com.cydetia.view.step.callback.StepValuePassListener;

/**
 * Counts the detected steps of today and reports each new count.
 */
public class StepCount {

    private int steps;
    private StepValuePassListener listener;

    public void initListener(StepValuePassListener listener) {
        this.listener = listener;
    }

    /** Starts from a stored count (e.g. today's saved steps). */
    public void setSteps(int steps) {
        this.steps = steps;
        StepMode.CURRENT_STEP = steps;
    }

    /** One step more. */
    public void countStep() {
        steps++;
        StepMode.CURRENT_STEP = steps;
        if (listener != null) listener.stepsChanged(steps);
    }
}
