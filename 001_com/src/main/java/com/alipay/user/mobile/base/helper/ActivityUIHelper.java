/*
 * Gives an Activity one facade for its dialogs: each call is forwarded unchanged to a DialogHelper
 * built for that Activity in the constructor. Alerts, pop dialogs, toasts and the progress dialog
 * all go through that one helper, so a progress dialog opened by showProgress is closed by finish
 * or dismissProgress.
 */
package com.alipay.user.mobile.base.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.alipay.user.mobile.ui.widget.APNormalPopDialog;

public class ActivityUIHelper {
    public static final int PERIOD = 3000;

    static final String TAG = ActivityUIHelper.class.getSimpleName();
    /**
     * Created once per instance and never replaced.
     */
    private final DialogHelper dialogHelper;

    public ActivityUIHelper(Activity activity) {
        dialogHelper = new DialogHelper(activity);
    }

    /**
     * Only closes the progress dialog, doing the same as dismissProgress; it does not finish the
     * Activity.
     */
    public void finish() {
        dialogHelper.dismissProgressDialog();
    }

    public void alert(String title, String message, String positiveBtn,
                      DialogInterface.OnClickListener positiveClickListener, String negativeBtn, DialogInterface.OnClickListener negativeClickListener) {
        dialogHelper.alert(title, message, positiveBtn, positiveClickListener, negativeBtn, negativeClickListener);
    }

    /**
     * Unlike alert, this adds a subtitle and takes APNormalPopDialog listener types instead of
     * DialogInterface ones.
     */
    public void alertPop(String title, String subTitle, String message, String positiveBtn,
                         APNormalPopDialog.OnClickPositiveListener positiveClickListener, String negativeBtn, APNormalPopDialog.OnClickNegativeListener negativeClickListener) {
        dialogHelper.alertPop(title, subTitle, message, positiveBtn, positiveClickListener, negativeBtn, negativeClickListener);
    }

    /**
     * 提示
     */
    public void toast(String message, int duration) {
        dialogHelper.toast(message, duration);
    }

    public void showProgress(String message) {
        dialogHelper.showProgressDialog(message);
    }

    // 隐藏进度条
    public void dismissProgress() {
        dialogHelper.dismissProgressDialog();
    }
}
