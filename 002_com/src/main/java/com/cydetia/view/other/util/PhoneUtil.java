package com.cydetia.view.other.util;

import android.content.Context;

/**
 * Screen units and the app version for the view layer.
 */
public class PhoneUtil {

    public static int dip2px(Context context, float dp) {
        return com.cydetia.mobile.android.tools.PhoneUtil.dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /** The version name of the app. */
    public static String getCurrentVersion(Context context) {
        return com.cydetia.mobile.android.tools.PhoneUtil.getAppVersion(context);
    }
}
