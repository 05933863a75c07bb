package com.ralmetra.util;

import android.content.Context;

import com.ralmetra.g.NetInfoManager;

/**
 * Network facts sent in request headers; the lookups are done by NetInfoManager.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static String getIpAddress() {
        return NetInfoManager.getIpAddress();
    }

    public static String getMacAddress(Context context) {
        return NetInfoManager.getMacAddress(context);
    }
}
