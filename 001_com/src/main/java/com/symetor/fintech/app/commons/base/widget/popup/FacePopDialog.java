package com.symetor.fintech.app.commons.base.widget.popup;

import android.content.Context;

import com.symetor.fintech.app.commons.base.utils.dialog.CommonBaseDialog;

/**
 * The face-authorisation notice of the shared library: title, message, agree and decline, as the
 * library's yes/no dialog shows them.
 */
public class FacePopDialog extends CommonBaseDialog {

    public FacePopDialog(Context context) {
        super(context);
    }
}
