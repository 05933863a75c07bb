package com.symetor.fintech.app.commons.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks whether another app is installed.
 */
public class ApkInstallUtil {
    private static final ApkInstallUtil INSTANCE = new ApkInstallUtil();

    public static ApkInstallUtil getInstance() {
        return INSTANCE;
    }

    /** Whether the app with that package name is installed. */
    public boolean isMobile_spExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
