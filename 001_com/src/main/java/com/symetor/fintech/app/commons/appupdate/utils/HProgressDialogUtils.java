package com.symetor.fintech.app.commons.appupdate.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The horizontal download progress dialog of the app update (one at a time).
 */
public class HProgressDialogUtils {
    private static ProgressDialog sDialog;

    public static void showHorizontalProgressDialog(Context context, String message, boolean cancelable) {
        cancel();
        sDialog = new ProgressDialog(context);
        sDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sDialog.setMessage(message);
        sDialog.setMax(100);
        sDialog.setCancelable(cancelable);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    /** Progress in percent. */
    public static void setProgress(int percent) {
        if (sDialog != null) {
            sDialog.setProgress(percent);
        }
    }

    public static void cancel() {
        if (sDialog != null) {
            try {
                sDialog.dismiss();
            } catch (Exception ignored) {
            }
            sDialog = null;
        }
    }
}
