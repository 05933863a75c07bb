package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.MyApplication;

/**
 * App-wide facts: the version name and the device id kept in the GASPD store.
 */
public class AppGlobalUtils {

    public static String getVersionName() {
        Context context = MyApplication.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Stores the device's Android id as "myDeviceId" unless one is stored already. */
    public static void setMyPhoneDeviceId() {
        String stored = (String) CCBRouter.getInstance().build("/GASPD/getMyDeviceId").value();
        if (stored != null && !stored.isEmpty()) {
            return;
        }
        String androidId = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            CCBRouter.getInstance().build("/GASPD/setMyDeviceId").withString("myDeviceId", androidId).go();
        }
    }
}
