package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts, on the main thread whatever thread calls.
 */
public class ToastUtil {

    public static void showMessage(Context context, int resId) {
        if (context != null) showMessage(context, context.getString(resId));
    }

    public static void showMessage(Context context, CharSequence msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context, final CharSequence msg, final int duration) {
        if (context == null || msg == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
