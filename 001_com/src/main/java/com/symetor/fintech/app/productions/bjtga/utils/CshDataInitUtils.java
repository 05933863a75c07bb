/*
 * Stores the app's version code. It first removes the "AppVersion" preference, then sends the
 * value to the "/GASPD/setAppVersion" route, so the old stored value is cleared before the route
 * is called.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;

import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesHelper;
import com.symetor.fintech.app.commons.base.utils.AppVersionUtils;

public class CshDataInitUtils {
    public static void init(Context context) {
        //存储App版本号
        String appVersion = AppVersionUtils.getVersionCode(context);
        SharedPreferencesHelper.remove(context, "AppVersion");
        CCBRouter.getInstance().build("/GASPD/setAppVersion").withString("AppVersion",appVersion).go();
    }
}
