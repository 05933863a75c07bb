package com.syvonix.lib.applet.api;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;
import com.syvonix.lib.applet.interfaces.IApi;

/** Base of the applet API handlers: holds the context (usually the applet screen) they run in. */
public abstract class BaseApi implements IApi {

    /** Posts work to the main thread, where API callbacks are answered. */
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;

    public BaseApi(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
