package com.cydetia.view.step.base;

/**
 * The step count of today as last reported by the counter.
 */
public class StepMode {

    public static int CURRENT_STEP = 0;
}
