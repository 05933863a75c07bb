// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.external;

import com.alipay.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes;

public interface UnifyLoginCallback {
    void onLoginFailed(UnifyLoginRes response);

    void onLoginSuccess(UnifyLoginRes response);
}
