package com.zalrivel.pullchat.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/** In-process broadcasts of the live room (engine and phone events to the room screen). */
public class LiveBroadCastManager {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (sContext != null && receiver != null) {
            LocalBroadcastManager.getInstance(sContext).registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        if (sContext != null && receiver != null) {
            LocalBroadcastManager.getInstance(sContext).unregisterReceiver(receiver);
        }
    }

    public static void sendBroadcast(Intent intent) {
        if (sContext != null) {
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
        }
    }
}
