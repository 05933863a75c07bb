package com.symetor.fintech.app.commons.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.fintech.app.commons.base.utils.dialog.CommonBaseDialog;

/**
 * A question with a yes and a no button (the library's yes/no dialog); the listener hears which
 * one was pressed, after the dialog closes.
 */
public class YesOrNoDialog extends CommonBaseDialog {
    private final int requestCode = 0;

    public YesOrNoDialog(Context context, String title, String message, OnYesOrNoClickListener listener) {
        this(context, title, message, null, null, listener);
    }

    public YesOrNoDialog(Context context, String title, String message, String yesText, String noText, final OnYesOrNoClickListener listener) {
        super(context);
        setTitle(title);
        setMessage(message, null);
        setYesOnclickListener(TextUtils.isEmpty(yesText) ? null : yesText, () -> answer(listener, true));
        setNoOnclickListener(TextUtils.isEmpty(noText) ? null : noText, () -> answer(listener, false));
    }

    private void answer(OnYesOrNoClickListener listener, boolean isPositive) {
        dismiss();
        if (listener != null) {
            listener.onDialogButtonClick(requestCode, isPositive);
        }
    }

    public interface OnYesOrNoClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }
}
