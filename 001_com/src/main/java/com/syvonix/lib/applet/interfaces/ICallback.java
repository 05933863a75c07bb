package com.syvonix.lib.applet.interfaces;

import android.content.Intent;

import org.json.JSONObject;

/**
 * The answer channel of one applet API call: success or failure data goes back to the JS caller;
 * an API that needs another screen starts it through the callback so the result comes back to it.
 */
public interface ICallback {

    void onSuccess(JSONObject result);

    void onFail(JSONObject result);

    default void onFail() {
        onFail(null);
    }

    void onCancel();

    default void startActivity(Intent intent) {
    }

    default void startActivityForResult(Intent intent, int requestCode) {
    }
}
