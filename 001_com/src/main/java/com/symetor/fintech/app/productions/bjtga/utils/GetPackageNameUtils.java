package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether another app (a map app, a wallet...) is installed.
 */
public class GetPackageNameUtils {
    public static boolean appIsInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
