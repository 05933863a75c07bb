// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/** A pop dialog with title, subtitle, message and two buttons. */
public class APNormalPopDialog {
    public interface OnClickPositiveListener {
        void onClick();
    }

    public interface OnClickNegativeListener {
        void onClick();
    }

    private final AlertDialog dialog;

    public APNormalPopDialog(Context context, String title, String subTitle, String message, String positiveBtn,
                             final OnClickPositiveListener positiveListener, String negativeBtn,
                             final OnClickNegativeListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(subTitle == null || subTitle.isEmpty() ? message : subTitle + "\n" + message);
        if (positiveBtn != null) {
            builder.setPositiveButton(positiveBtn, (d, w) -> {
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            });
        }
        if (negativeBtn != null) {
            builder.setNegativeButton(negativeBtn, (d, w) -> {
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
