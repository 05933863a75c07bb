/*
 * Adapts a platform AbsApiModule to the applet library's SyncApi so the library can drive it.
 * Every override forwards to the wrapped module. Asynchronous results go through a ProxyCallback
 * wrapped around the library callback, and synchronous JSON results are turned into strings.
 */
package com.velnotra.platform.jump.engine.fin.core.api;

import android.content.Context;
import android.content.Intent;

import com.velnotra.platform.jump.core.api.AbsApiModule;
import com.syvonix.lib.applet.api.SyncApi;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class ProxyApiModule extends SyncApi {

    private final AbsApiModule apiModule;

    public ProxyApiModule(Context context, @NotNull AbsApiModule apiModule) {
        super(context);
        this.apiModule = apiModule;
    }

    @Override
    public String[] apis() {
        return apiModule.apis();
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        apiModule.invoke(event, param, new ProxyCallback(callback));
    }

    @Override
    public String invoke(String event, JSONObject param) {
        // A null result from the module is returned as null rather than failing on toString.
        JSONObject json = apiModule.invoke(event, param);
        return json == null ? null : json.toString();
    }

    @Override
    public void onCreate() {
        // Each lifecycle method calls super first and then the module, so the library side runs
        // its part before the wrapped module sees the event.
        super.onCreate();
        apiModule.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        apiModule.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback) {
        super.onActivityResult(requestCode, resultCode, data, callback);
        // The result callback is wrapped here as well, so a reply from the module is also posted
        // to the main thread.
        apiModule.onActivityResult(requestCode, resultCode, data, new ProxyCallback(callback));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        apiModule.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        apiModule.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        apiModule.onPause();

    }

}
