/*
 * Contract for an API module: apis() must be non-empty for EngineDescriptor to register it, and
 * invoke has both a callback form and a synchronous form that returns JSON.
 */
package com.velnotra.platform.jump.core.api;

import android.content.Intent;

import org.json.JSONObject;

public interface IApiModule {

    String[] apis();

    void onCreate();

    void onStop();

    void onDestroy();

    void onResume();

    void onPause();

    void invoke(String method, JSONObject params, ICallback callback);

    JSONObject invoke(String method, JSONObject params);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent intent, ICallback callback);
}
