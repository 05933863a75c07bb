package com.syvonix.lib.applet.api;

import android.content.Context;

import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONObject;

/**
 * An API handler that can also answer synchronously (the "xxxSync" JS calls): the result string is
 * returned straight to the JS caller. The asynchronous form answers with the same result.
 */
public abstract class SyncApi extends BaseApi {

    public SyncApi(Context context) {
        super(context);
    }

    public abstract String invoke(String event, JSONObject param);

    /** The success result of a synchronous call: {"errMsg": "<event>:ok"}. */
    public JSONObject getSuccessRes(String event) {
        return CallbackHandlerKt.apiOk(event);
    }

    /** The failure result of a synchronous call as JSON text: {"errMsg": "<event>:fail <msg>"}. */
    public String getFailureRes(String event, String msg) {
        return CallbackHandlerKt.apiFailString(event, msg);
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        String result = invoke(event, param);
        if (callback == null) {
            return;
        }
        try {
            callback.onSuccess(result == null ? null : new JSONObject(result));
        } catch (Exception e) {
            callback.onFail(CallbackHandlerKt.apiFail(event, e.getMessage()));
        }
    }
}
