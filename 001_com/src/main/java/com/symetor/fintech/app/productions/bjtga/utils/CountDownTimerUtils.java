/*
 * Provides one shared CountDownTimer for countdown displays. Each getCountDownTimer call cancels
 * the timer kept from the previous call and replaces it. The returned timer does not run until the
 * caller calls start().
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownTimerUtils {
    private CountDownTimer timer;
    private long millisInFuture = 60000;
    private long countDownInterval = 1000;

    private TextView textView;

    public static CountDownTimerUtils getInstance() {
        return HelperHolder.INSTANCE;
    }

    private static class HelperHolder {
        private static CountDownTimerUtils INSTANCE = new CountDownTimerUtils();
    }

    /**
     * Counts down 60 seconds in 1-second steps, showing whole seconds left with the view disabled.
     * At the end it shows the get-code text and re-enables the view. Example: 59,400 ms left gives
     * 59400 / 1000 = 59, shown as "59秒".
     */
    public CountDownTimer getCountDownTimer(TextView view) {
        this.textView = view;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (textView != null) {
                    textView.setText(millisUntilFinished / 1000 + "秒");
                    textView.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (textView != null) {
                    textView.setText("获取验证码");
                    textView.setEnabled(true);
                }
            }
        };
        return timer;
    }

    /**
     * Applies the same cancel-and-replace rule, with a caller-given duration and interval and no
     * view. Ticks and finish go only to callBack, which may be null.
     */
    public CountDownTimer getCountDownTimer(long millisInFuture, long countDownInterval, final CountDownTimerCallBack callBack) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callBack != null) {
                    callBack.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        };
        return timer;
    }


    public interface CountDownTimerCallBack {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
