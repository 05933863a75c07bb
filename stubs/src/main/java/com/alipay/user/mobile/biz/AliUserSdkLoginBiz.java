// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
// Login goes to the Alipay login gateway, which is not reachable: every login fails with RpcException.
package com.alipay.user.mobile.biz;

import android.content.Context;

import com.alipay.inside.mobile.common.rpc.RpcException;
import com.alipay.user.mobile.external.LoginParam;
import com.alipay.user.mobile.external.UnifyLoginIApiCallbackSon;

public final class AliUserSdkLoginBiz {
    private static AliUserSdkLoginBiz instance;

    private AliUserSdkLoginBiz() {
    }

    public static synchronized AliUserSdkLoginBiz getInstance(Context context) {
        if (instance == null) {
            instance = new AliUserSdkLoginBiz();
        }
        return instance;
    }

    public void loginWithInstanceId(LoginParam loginParam, UnifyLoginIApiCallbackSon callback) {
        throw new RpcException("login gateway not reachable");
    }
}
