/*
 * Adapts the library's applet callback to the platform ICallback interface. Each method posts its
 * call to the main thread through one shared Handler bound to the main Looper. A null wrapped
 * callback turns every method into a no-op. Because calls are posted, they run after the caller
 * returns, in the order they were posted.
 */
package com.velnotra.platform.jump.engine.fin.core.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.velnotra.platform.jump.core.api.ICallback;

import org.json.JSONObject;

/**
 * 回调
 */
public final class ProxyCallback implements ICallback {

    /**
     * Created when the class loads and shared by all instances; it posts to the main Looper
     * whatever thread the callback is fired from.
     */
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final com.syvonix.lib.applet.interfaces.ICallback callback;

    public ProxyCallback(com.syvonix.lib.applet.interfaces.ICallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JSONObject json) {
        // The JSONObject is captured by reference and read later, so changes the caller makes
        // after onSuccess returns can show up in what the target receives.
        if (callback != null) HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(json);
            }
        });
    }

    @Override
    public void onFail(final JSONObject json) {
        if (callback != null) HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(json);
            }
        });
    }

    @Override
    public void onCancel() {
        if (callback != null) HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void startActivity(final Intent intent) {
        if (callback != null) HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.startActivity(intent);
            }
        });
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        if (callback != null) HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.startActivityForResult(intent, requestCode);
            }
        });
    }

}
