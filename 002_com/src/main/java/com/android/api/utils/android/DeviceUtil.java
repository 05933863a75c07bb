package com.android.api.utils.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Device facts sent at logon. */
public class DeviceUtil {

    /** The device's ANDROID_ID (stable per device and app signer), or "" when unavailable. */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Manufacturer and model, e.g. "Google Pixel 7". */
    public static String getPhoneModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The build display id of the system. */
    public static String getDISPLAY() {
        return Build.DISPLAY;
    }
}
