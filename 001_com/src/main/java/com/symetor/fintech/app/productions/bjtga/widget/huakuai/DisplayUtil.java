package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

import android.content.Context;

/**
 * dp/px conversion.
 */
public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
