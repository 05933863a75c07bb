package com.cydetia.mobile.android.framework.component.remind;

import android.content.Context;
import android.os.Vibrator;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * Vibrates the phone for a while.
 */
public class DJVibrator {

    private static DJVibrator instance;

    public static synchronized DJVibrator vibrator() {
        if (instance == null) instance = new DJVibrator();
        return instance;
    }

    public void remind(long millis) {
        Vibrator v = (Vibrator) DJUtil.application().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) v.vibrate(millis);
    }
}
