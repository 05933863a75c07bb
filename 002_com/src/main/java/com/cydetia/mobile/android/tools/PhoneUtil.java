package com.cydetia.mobile.android.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Device and app facts.
 */
public class PhoneUtil {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The version name of the app (e.g. "1.2.0"), "" when unknown. */
    public static String getAppVersion(Context context) {
        PackageInfo pi = packageInfo(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static String getAppVersionName(Context context) {
        return getAppVersion(context);
    }

    /** Memory available to the system now, in bytes. */
    public static long getCurrentMenmoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** Android version, e.g. "10". */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRuntimeAbi() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
