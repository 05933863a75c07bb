// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.framework;

import android.content.Context;

/** Keeps the host application context for the fragment. */
public final class LauncherApplication {
    private static Context sContext;

    private LauncherApplication() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context a() {
        return sContext;
    }
}
