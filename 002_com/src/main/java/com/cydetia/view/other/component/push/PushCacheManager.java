package com.cydetia.view.other.component.push;

import android.content.Context;

import com.cydetia.mobile.android.tools.NetworkUtil;

/**
 * Push facts of this device.
 */
public class PushCacheManager {

    private static PushCacheManager instance;
    private final Context context;

    private PushCacheManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushCacheManager getInstance(Context context) {
        if (instance == null) instance = new PushCacheManager(context);
        return instance;
    }

    /** The push user id of this device (the id it was registered with at the app server). */
    public String getBDUserID() {
        return NetworkUtil.getDeviceId(context);
    }
}
