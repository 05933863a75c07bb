package com.syvonix.lib.applet.interfaces;

import android.content.Intent;

import org.json.JSONObject;

/**
 * One handler of applet JS APIs: it names the events it serves and answers each call through the
 * callback. The lifecycle methods follow the applet screen that owns the handler.
 */
public interface IApi {

    String[] apis();

    void invoke(String event, JSONObject param, ICallback callback);

    default void onCreate() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onDestroy() {
    }

    default void onNewIntent(Intent intent) {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback) {
    }
}
