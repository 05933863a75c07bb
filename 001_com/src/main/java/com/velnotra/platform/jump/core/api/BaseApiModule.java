/*
 * Gives API modules a stored Context and null-tolerant helpers for answering an ICallback. The
 * String onFail wraps the message in a JSONObject under errMsg, leaving the object empty when the
 * message is empty, then passes it on to the JSONObject onFail.
 */
package com.velnotra.platform.jump.core.api;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public abstract class BaseApiModule extends AbsApiModule {
    private final Context mContext;

    public BaseApiModule(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    protected void onSuccess(ICallback callback, JSONObject result) {
        if (null != callback) {
            callback.onSuccess(result);
        }
    }

    protected void onFail(ICallback callback, String errMsg) {
        if (null != callback) {
            try {
                JSONObject error = new JSONObject();
                if (!TextUtils.isEmpty(errMsg)) {
                    error.put("errMsg", errMsg);
                }
                onFail(callback, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onFail(ICallback callback, JSONObject error) {
        if (null != callback) {
            callback.onFail(error);
        }
    }

    /**
     * Only builds the error and calls no callback: param "scan" with errMsg "timeout" gives errMsg
     * "scan:fail timeout", and null is returned if building throws.
     */
    protected JSONObject onFail(String param, String errMsg) {
        JSONObject error = null;
        try {
            error = new JSONObject();
            error.put("errMsg", String.format("%s:%s", param, "fail " + errMsg));
        } catch (Exception e) {
            e.printStackTrace();
            error = null;
        }
        return error;
    }

}
