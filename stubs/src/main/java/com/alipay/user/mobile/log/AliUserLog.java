// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.log;

import android.util.Log;

public final class AliUserLog {
    private AliUserLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
