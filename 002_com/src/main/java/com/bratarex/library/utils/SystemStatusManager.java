package com.bratarex.library.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Colours the status bar of an activity (from API 21). */
public class SystemStatusManager {

    private final Activity mActivity;
    private boolean mEnabled;

    public SystemStatusManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** Uses the colour of a colour or solid-shape drawable resource as the status bar colour. */
    public void setStatusBarTintResource(int resId) {
        if (!mEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Drawable d = mActivity.getResources().getDrawable(resId, mActivity.getTheme());
        Integer color = null;
        if (d instanceof ColorDrawable) {
            color = ((ColorDrawable) d).getColor();
        } else if (d instanceof GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && ((GradientDrawable) d).getColor() != null) {
            color = ((GradientDrawable) d).getColor().getDefaultColor();
        }
        if (color != null) {
            Window window = mActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
