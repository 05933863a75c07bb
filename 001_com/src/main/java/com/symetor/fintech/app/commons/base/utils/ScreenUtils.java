package com.symetor.fintech.app.commons.base.utils;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
