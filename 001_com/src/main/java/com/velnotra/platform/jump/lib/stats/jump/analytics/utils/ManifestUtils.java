/*
 * Reads the APPKEY and CHANNEL meta-data entries of the running application. It returns them as a
 * two-element array in that order. Any failure is logged and replaced by placeholder strings.
 */
package com.velnotra.platform.jump.lib.stats.jump.analytics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 获取AndroidManifest里面的Appkey，Channel
 */
public class ManifestUtils {

    private static final String TAG = "JumpAnalyticsSDK.Manifest";

    public static String[] getManifestInfo(Context context) {
        String[] info;
        try {
            // If the application declares no meta-data, metaData is null, and the resulting
            // exception lands in the catch block. A key that is merely absent yields a null array
            // element.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appKey = appInfo.metaData.getString("APPKEY");
            String channel = appInfo.metaData.getString("CHANNEL");
            info = new String[]{ appKey, channel};
        } catch (Exception ace) {
            JALogger.handleException(TAG, "获取应用信息失败，请检查Manifest，确保设置APPKEY和CHANNEL", ace);

            // On failure both slots hold the literal text "null", not Java null, so callers always
            // receive non-null strings here.
            info = new String[]{ "null", "null"};
        }

        return info;
    }
}
