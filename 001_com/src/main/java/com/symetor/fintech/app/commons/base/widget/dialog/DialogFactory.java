package com.symetor.fintech.app.commons.base.widget.dialog;

import android.content.Context;

/**
 * Builds the shared dialogs.
 */
public class DialogFactory {

    public static BaseDialog getLoadingDialog(Context context) {
        return new LoadingDialog(context);
    }

    public static YesOrNoDialog getYesOrNoDialog(Context context, String title, String message, String yesText, String noText,
                                                 YesOrNoDialog.OnYesOrNoClickListener listener) {
        return new YesOrNoDialog(context, title, message, yesText, noText, listener);
    }
}
