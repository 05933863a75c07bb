package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether the Activity behind a context can still show windows.
 */
public class ActivityUtils {
    public static boolean isActivityAlive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
