// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.log;

import android.util.Log;

public final class LoggerUtils {
    private LoggerUtils() {
    }

    public static void writeUpdateBehaviorLog(String action, String seed, String ucId, String param) {
        Log.i("AliUserBehavior", action + "|" + seed + "|" + ucId + "|" + param);
    }
}
