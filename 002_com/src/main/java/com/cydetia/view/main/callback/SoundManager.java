package com.cydetia.view.main.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

/**
 * Plays the notification sound when a roll-call ("sound" broadcast) arrives while the main screen
 * is shown (between registerListener and unregisterListener).
 */
public class SoundManager {

    public static final String ACTION_SOUND = "sound";

    private final Context context;
    private BroadcastReceiver receiver;

    public SoundManager(Context context) {
        this.context = context;
    }

    public void registerListener() {
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Ringtone tone = RingtoneManager.getRingtone(c, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (tone != null) tone.play();
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SOUND);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterListener() {
        if (receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        receiver = null;
    }
}
