package com.android.api.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.android.api.broadcast.DataBroadcast;

/**
 * Base of the process-wide application contexts. It keeps the application Context, one
 * broadcaster for in-process notifications, a handler on the main thread (mHandler) and a handler
 * on a background thread (workHandler). Subclasses set themselves up in init().
 */
public abstract class IAppContext {

    protected Context context;

    /** Runs posted work on the main (UI) thread. */
    public Handler mHandler;

    /** Runs posted work on one background thread, in order. */
    public Handler workHandler;

    private final DataBroadcast mBroadcast;

    public IAppContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mHandler = new Handler(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread(getClass().getSimpleName() + "-work");
        thread.start();
        workHandler = new Handler(thread.getLooper());
        mBroadcast = new DataBroadcast(this.context);
    }

    public abstract void init();

    public Context getContext() {
        return context;
    }

    public DataBroadcast getBroadcast() {
        return mBroadcast;
    }
}
