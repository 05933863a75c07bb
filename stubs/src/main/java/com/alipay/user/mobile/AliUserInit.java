// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile;

import android.content.Context;

import com.alipay.android.phone.inside.framework.LauncherApplication;

public final class AliUserInit {
    private AliUserInit() {
    }

    public static Context getApplicationContext() {
        return LauncherApplication.a();
    }
}
