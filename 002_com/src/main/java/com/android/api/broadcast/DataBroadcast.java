package com.android.api.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-process broadcaster. A message is an action, an operation type and an optional Bundle; it is
 * sent as a local Intent and handed to each listener registered for the action.
 */
public class DataBroadcast {

    public static final String EXTRA_OP_TYPE = "op_type";
    public static final String EXTRA_DATA = "data";

    public interface DataBroadcasterListener {
        void onReceive(String action, int opType, Bundle data);
    }

    private final LocalBroadcastManager mManager;

    private static Handler sNoneUIHandler;

    public DataBroadcast(Context context) {
        mManager = LocalBroadcastManager.getInstance(context);
    }

    /** Wraps a listener in a receiver; register it with registerReceiver. */
    public BroadcastReceiver getReceiver(final DataBroadcasterListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener == null || intent == null) {
                    return;
                }
                Bundle data = intent.getBundleExtra(EXTRA_DATA);
                listener.onReceive(intent.getAction(), intent.getIntExtra(EXTRA_OP_TYPE, 0),
                        data != null ? data : new Bundle());
            }
        };
    }

    /**
     * Like getReceiver, but the listener is called on a background thread (one thread for all such
     * receivers, in arrival order), so it may do database or file work.
     */
    public BroadcastReceiver getNoneUIReceiver(final DataBroadcasterListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (listener == null || intent == null) {
                    return;
                }
                final Bundle data = intent.getBundleExtra(EXTRA_DATA);
                noneUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceive(intent.getAction(), intent.getIntExtra(EXTRA_OP_TYPE, 0),
                                data != null ? data : new Bundle());
                    }
                });
            }
        };
    }

    private static synchronized Handler noneUIHandler() {
        if (sNoneUIHandler == null) {
            HandlerThread thread = new HandlerThread("DataBroadcast-noneui");
            thread.start();
            sNoneUIHandler = new Handler(thread.getLooper());
        }
        return sNoneUIHandler;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mManager.unregisterReceiver(receiver);
    }

    public void sendBroadcast(String action, int opType) {
        sendBroadcast(action, opType, null);
    }

    public void sendBroadcast(String action, int opType, Bundle data) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_OP_TYPE, opType);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        mManager.sendBroadcast(intent);
    }
}
