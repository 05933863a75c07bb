package com.symetor.fintech.app.commons.base.widget.dialog;

import android.content.Context;

import com.symetor.fintech.commons.base.R;

/**
 * The "loading" dialog shown while requests run.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void initView() {
    }
}
