package com.cydetia.view.other.component.net;

import android.content.Context;

import com.cydetia.mobile.android.tools.NetworkUtil;

/**
 * Network state for the view layer.
 */
public class NetUtil {

    public static boolean hasNetwork(Context context) {
        return context != null && NetworkUtil.checkNetActive(context);
    }
}
