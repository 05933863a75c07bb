package com.android.api.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Reports screen on/off changes to one listener. requestScreenStateUpdate registers for the
 * system screen broadcasts and reports the current state once.
 */
public class ScreenObserver {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context mContext;
    private ScreenStateListener mListener;
    private BroadcastReceiver mReceiver;

    public ScreenObserver(Context context) {
        mContext = context;
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        mListener = listener;
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mListener == null) {
                        return;
                    }
                    if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                        mListener.onScreenOn();
                    } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        mListener.onScreenOff();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mContext.registerReceiver(mReceiver, filter);
        }
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (pm != null && listener != null) {
            if (pm.isInteractive()) {
                listener.onScreenOn();
            } else {
                listener.onScreenOff();
            }
        }
    }
}
