package com.symetor.fintech.app.commons.base.widget.statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets the status bar colour.
 */
public class StatusBarCompat {
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
