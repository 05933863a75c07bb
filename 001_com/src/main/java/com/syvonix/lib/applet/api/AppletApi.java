package com.syvonix.lib.applet.api;

import android.content.Context;

import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.util.AppletTypeCheckerKt;

import org.json.JSONObject;

/** An API handler (plugin) that needs the id of the applet that calls it. */
public abstract class AppletApi extends BaseApi {

    public AppletApi(Context context) {
        super(context);
    }

    public abstract void invoke(String appId, String event, JSONObject param, ICallback callback);

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        invoke(AppletTypeCheckerKt.getCurrentAppId(getContext()), event, param, callback);
    }
}
