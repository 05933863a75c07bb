// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.common.info;

import com.alipay.android.phone.inside.framework.LauncherApplication;

/** Host app information; e() is the product id, taken from the host package name. */
public final class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private AppInfo() {
    }

    public static AppInfo a() {
        return INSTANCE;
    }

    public String e() {
        android.content.Context context = LauncherApplication.a();
        return context != null ? context.getPackageName() : null;
    }
}
