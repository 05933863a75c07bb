// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.alipay.user.mobile.ui.widget.APNormalPopDialog;

/** Alerts, toasts and the progress dialog of one activity, all shown on its UI thread. */
public class DialogHelper {
    private final Activity activity;
    private ProgressDialog progressDialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void alert(final String title, final String message, final String positiveBtn,
                      final DialogInterface.OnClickListener positiveListener, final String negativeBtn,
                      final DialogInterface.OnClickListener negativeListener) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
            if (positiveBtn != null) {
                builder.setPositiveButton(positiveBtn, positiveListener);
            }
            if (negativeBtn != null) {
                builder.setNegativeButton(negativeBtn, negativeListener);
            }
            builder.show();
        });
    }

    public void alertPop(final String title, final String subTitle, final String message, final String positiveBtn,
                         final APNormalPopDialog.OnClickPositiveListener positiveListener, final String negativeBtn,
                         final APNormalPopDialog.OnClickNegativeListener negativeListener) {
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                new APNormalPopDialog(activity, title, subTitle, message, positiveBtn, positiveListener,
                        negativeBtn, negativeListener).show();
            }
        });
    }

    public void toast(final String message, final int duration) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, duration).show());
    }

    public void showProgressDialog(final String message) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        });
    }

    public void dismissProgressDialog() {
        activity.runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }
}
