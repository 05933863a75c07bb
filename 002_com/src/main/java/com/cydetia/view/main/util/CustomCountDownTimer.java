package com.cydetia.view.main.util;

import android.os.CountDownTimer;

/**
 * Counts down whole seconds: the handler gets the seconds left on each tick, then onFinish.
 */
public class CustomCountDownTimer {

    public interface ICountDownHandler {
        void onTicker(int timeLeft);

        void onFinish();
    }

    private final int seconds;
    private final ICountDownHandler handler;
    private CountDownTimer timer;

    public CustomCountDownTimer(int seconds, ICountDownHandler handler) {
        this.seconds = seconds;
        this.handler = handler;
    }

    /** (Re)starts the countdown from the full time. */
    public void start() {
        cancel();
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                handler.onTicker((int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                handler.onFinish();
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) timer.cancel();
    }
}
