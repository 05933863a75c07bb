package com.cydetia.view.other.component.qrcode.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a scan, to spare the battery.
 */
public class InactivityTimer {

    private static final long DELAY = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** Something happened: the five minutes start again. */
    public void onActivity() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, DELAY);
    }

    public void shutdown() {
        handler.removeCallbacks(finish);
    }
}
