package com.symetor.fintech.app.commons.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the network for the app download: tells the observer when a connection is (again)
 * available and when it is lost. The first broadcast after registering reports the current state.
 */
public class AppNetWorkChange extends BroadcastReceiver {
    private static AppNetWorkChange sRegistered;
    private final NetStateChangeObserver observer;

    private AppNetWorkChange(NetStateChangeObserver observer) {
        this.observer = observer;
    }

    public static void registerReceiver(Context context, NetStateChangeObserver observer) {
        AppNetWorkChange receiver = new AppNetWorkChange(observer);
        Context appContext = context.getApplicationContext();
        // Only one watcher stays registered: a new registration replaces the previous one.
        if (sRegistered != null) {
            appContext.unregisterReceiver(sRegistered);
            sRegistered = null;
        }
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        sRegistered = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            observer.onWifiAndrMobileConnect();
        } else {
            observer.onDisconnect();
        }
    }

    public interface NetStateChangeObserver {
        void onDisconnect();

        void onWifiAndrMobileConnect();
    }
}
