// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
// The fragment's actions use two namings of the same pair (a()/a(JSONObject) and
// getActionName()/doAction(JSONObject)); each defaults to the other.
package com.alipay.android.phone.inside.commonbiz.action;

import com.alipay.android.phone.inside.api.result.OperationResult;

import org.json.JSONObject;

public interface SdkAction {
    default String a() {
        return getActionName();
    }

    default OperationResult a(JSONObject request) {
        return doAction(request);
    }

    default String getActionName() {
        return a();
    }

    default OperationResult doAction(JSONObject request) {
        return a(request);
    }
}
