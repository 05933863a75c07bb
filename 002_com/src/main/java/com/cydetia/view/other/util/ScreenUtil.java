package com.cydetia.view.other.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the status bar in pixels, read from the system dimension (0 when unknown). */
    public static int getStatusBarHeightByReflection(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
