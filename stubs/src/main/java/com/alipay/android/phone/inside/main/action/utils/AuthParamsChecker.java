// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.main.action.utils;

import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.ResultCode;

import org.json.JSONObject;

public class AuthParamsChecker {
    /** True when the request is illegal (missing). */
    public boolean a(JSONObject request) {
        return request == null;
    }

    /** Marks the result with the given failure code and returns it. */
    @SuppressWarnings("unchecked")
    public OperationResult a(OperationResult result, ResultCode code) {
        result.setCode(code);
        return result;
    }
}
