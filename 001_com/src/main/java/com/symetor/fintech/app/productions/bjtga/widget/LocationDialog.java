/*
 * Confirmation dialog with cancel and confirm buttons, built from the location dialog layout.
 * initView binds both buttons to this listener. Each click first reports to the optional callback
 * through the method that matches the button, then dismisses the dialog.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.dialog.BaseDialog;
import com.symetor.fintech.app.productions.bjtga.R;

public class LocationDialog extends BaseDialog implements View.OnClickListener {

    @Override
    protected int getLayout() {
        return R.layout.dialog_location;
    }

    private TextView txt_cancel;
    private TextView txt_sure;

    /**
     * The callback may be null; clicks then only dismiss.
     */
    public LocationDialog(@NonNull Context context, LogOutDialogCallBack logOutDialogCallBack) {
        super(context);
        this.logOutDialogCallBack = logOutDialogCallBack;
    }

    @Override
    protected void initView() {
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(this);
        txt_sure = (TextView) findViewById(R.id.txt_sure);
        txt_sure.setOnClickListener(this);
    }

    private LogOutDialogCallBack logOutDialogCallBack;
    public static final int OUT = 300;


    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so it still sees the dialog open; both cases end by
        // closing it.
        switch (v.getId()) {
            case R.id.txt_cancel:
                if (logOutDialogCallBack != null)
                    logOutDialogCallBack.locationCancleDialogCallBack();
                dismiss();
                break;
            case R.id.txt_sure:
                if (logOutDialogCallBack != null)
                    logOutDialogCallBack.locationSuretDialogCallBack();
                dismiss();
                break;
        }
    }

    /**
     * Receives one call per tap: the cancel method for the cancel button and the suret method for
     * the confirm button.
     */
    public interface LogOutDialogCallBack {
        void locationCancleDialogCallBack();

        void locationSuretDialogCallBack();
    }

}
