package com.ralmetra.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralmetra.contact.ContextHolder;
import com.ralmetra.g.AppInfoUtils;

/**
 * Device id sent in request headers: the IMEI/MEID when readable, else the Android id.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getDeviceId() {
        String id = AppInfoUtils.getImei();
        if (TextUtils.isEmpty(id)) {
            Context context = ContextHolder.getContext();
            if (context != null) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return id == null ? "" : id;
    }
}
