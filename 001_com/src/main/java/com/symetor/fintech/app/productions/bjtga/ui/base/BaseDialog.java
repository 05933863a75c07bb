package com.symetor.fintech.app.productions.bjtga.ui.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs, themed; the subclass sets its content in onCreate.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
