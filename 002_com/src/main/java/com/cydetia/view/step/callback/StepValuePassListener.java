package com.cydetia.view.step.callback;

/**
 * Receives the new step count of today.
 */
public interface StepValuePassListener {

    void stepsChanged(int steps);

    /** The count was handed on (saved or sent). */
    void passValue();
}
