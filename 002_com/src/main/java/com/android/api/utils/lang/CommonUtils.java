package com.android.api.utils.lang;

import android.os.Environment;

import java.util.Locale;

/** Small common helpers. */
public class CommonUtils {

    /** True when external storage is mounted and writable. */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Formats a voice length in seconds: under a minute as 12", otherwise as 1'05". */
    public static String voiceTimeFormat(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds < 60) {
            return seconds + "\"";
        }
        return String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60);
    }
}
