package com.cydetia.mobile.android.tools.net;

import android.content.Context;

import com.cydetia.mobile.android.tools.NetworkUtil;

/**
 * Network check for the providers.
 */
public class NetUtil {

    public static boolean checkNet(Context context) {
        return context != null && NetworkUtil.checkNetActive(context);
    }
}
