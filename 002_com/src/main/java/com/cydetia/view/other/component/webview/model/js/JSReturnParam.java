package com.cydetia.view.other.component.webview.model.js;

import com.cydetia.android.base.util.JSONUtil;

import java.io.Serializable;

/**
 * The answer to a JS bridge call: the callback id, success or failure, and the data. Its
 * {@link #toString()} is the "javascript:" URL that hands the answer to the page's callback.
 */
public class JSReturnParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the page's function that receives every bridge answer */
    public static final String JS_CALLBACK = "window.djCallback";

    private final String callbackId;
    private final boolean success;
    private final Object data;

    private JSReturnParam(String callbackId, boolean success, Object data) {
        this.callbackId = callbackId;
        this.success = success;
        this.data = data;
    }

    public static JSReturnParam success(String callbackId, Object data) {
        return new JSReturnParam(callbackId, true, data);
    }

    public static JSReturnParam fail(String callbackId, Object data) {
        return new JSReturnParam(callbackId, false, data);
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    /** true when there is no callback to answer */
    public boolean isEmpty() {
        return callbackId == null || callbackId.length() == 0;
    }

    @Override
    public String toString() {
        String json = data instanceof String ? JSONUtil.toJSON(data) : JSONUtil.toJSON(data == null ? "" : data);
        return "javascript:" + JS_CALLBACK + " && " + JS_CALLBACK + "(" + JSONUtil.toJSON(callbackId) + ","
                + (success ? "true" : "false") + "," + json + ")";
    }
}
