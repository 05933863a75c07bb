package com.symetor.ccbnetpay.activity;

import android.net.Uri;

import com.garvenia.ccbsharedpursesdk.activity.CcbH5PayActivity;
import com.symetor.ccbnetpay.util.CcbPayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay page of the CCB net pay SDK (extra "httpUrl"), shown as the shared-purse pay page is. When
 * the page leads to an address carrying the result (query parameter SUCCESS), its query parameters
 * go to this SDK's result listener and the page closes; leaving the page reports "取消支付".
 */
public class CcbUnionPayActivity extends CcbH5PayActivity {

    @Override
    protected String resultParameter() {
        return "SUCCESS";
    }

    @Override
    protected void sendPageResult(Uri uri) {
        Map<String, String> result = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            result.put(name, uri.getQueryParameter(name));
        }
        CcbPayUtil.getInstance().onSuccess(result);
    }

    @Override
    protected void sendFailure(String code, String msg) {
        CcbPayUtil.getInstance().onFailed(msg);
    }
}
