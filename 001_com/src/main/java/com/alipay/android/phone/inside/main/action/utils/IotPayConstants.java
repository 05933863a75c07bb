/*
 * Static helpers that put an error into an OperationResult: fillResult sets the given code and a
 * JSON body holding a fixed resultCode and the supplied message.
 */
package com.alipay.android.phone.inside.main.action.utils;

import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class IotPayConstants {

    public static final void ignoreError(OperationResult result, final Exception exception) {
        // Intentionally does nothing.
    }

    /**
     * The resultCode field is always INSIDE_UNKNOWN, whatever ResultCode the caller passes to
     * fillResult.
     */
    private static String buildErrorJson(final String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "INSIDE_UNKNOWN");
            result.put("displayMessage", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static void fillResult(OperationResult result, ResultCode failed, String s) {
        // A null result is ignored without any error.
        if (result != null) {
            result.setCode(failed);
            result.setResult(buildErrorJson(s));
        }
    }
}
