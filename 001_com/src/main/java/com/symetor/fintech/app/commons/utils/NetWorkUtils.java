package com.symetor.fintech.app.commons.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.symetor.fintech.app.commons.core.utils.log.LogUtils;

/**
 * Watches the device's network from app start and logs when it comes and goes.
 */
public class NetWorkUtils {
    private static Context sContext;

    public static void initializes(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    LogUtils.i("NetWorkUtils", "network available");
                }

                @Override
                public void onLost(Network network) {
                    LogUtils.i("NetWorkUtils", "network lost");
                }
            });
        } catch (Exception e) {
            LogUtils.e("NetWorkUtils", e.toString());
        }
    }
}
