package com.android.api.utils.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Version facts of the running app. */
public class PackageUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code as text, e.g. "42" ("0" when unknown). */
    public static String getVersionCode(Context context) {
        PackageInfo info = info(context);
        return String.valueOf(info == null ? 0 : info.versionCode);
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
