// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.context;

import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;

/** Holds the inside callback that the login pages answer to. */
public final class AliuserLoginContext {
    private static IInsideServiceCallback insideCallback;

    private AliuserLoginContext() {
    }

    public static synchronized IInsideServiceCallback getInsideCallback() {
        return insideCallback;
    }

    public static synchronized void setInsideCallback(IInsideServiceCallback callback) {
        insideCallback = callback;
    }
}
