package com.symetor.fintech.app.commons.base.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; showTime 0 is short, anything else long.
 */
public class ToastUtils {
    private static Toast sToast;

    public static void show(Context context, String msg, int showTime) {
        int duration = showTime == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        sToast.show();
    }
}
