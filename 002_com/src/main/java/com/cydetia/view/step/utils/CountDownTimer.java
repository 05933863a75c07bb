package com.cydetia.view.step.utils;

/**
 * A countdown with ticks (android's CountDownTimer): onTick every interval, onFinish at the end.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
