// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.external;

import android.app.Activity;

import com.alipay.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes;

/** Routes a login reply to the page's callback: success only for code "1000". */
public class UnifyLoginIApiCallbackSon {
    private final Activity activity;
    private final LoginParam loginParam;
    private final UnifyLoginCallback callback;

    public UnifyLoginIApiCallbackSon(Activity activity, LoginParam loginParam, UnifyLoginCallback callback) {
        this.activity = activity;
        this.loginParam = loginParam;
        this.callback = callback;
    }

    public void onResponse(final UnifyLoginRes response) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response != null && "1000".equals(response.code)) {
                    callback.onLoginSuccess(response);
                } else {
                    callback.onLoginFailed(response);
                }
            }
        });
    }
}
