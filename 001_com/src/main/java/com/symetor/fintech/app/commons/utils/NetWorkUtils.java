package com.symetor.fintech.app.commons.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symetor.fintech.app.commons.core.utils.log.LogUtils;

/**
 * Watches the device's network from app start and logs when it comes and goes.
 */
public class NetWorkUtils {

    public static void initializes(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                LogUtils.i("NetWorkUtils", info != null && info.isConnected() ? "network available: " + info.getTypeName() : "network lost");
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
