/*
 * Two-button confirmation dialog built on BaseDialog with the dialog_acivite layout. Confirm
 * reports code OUT to the caller's callback and then dismisses. Cancel only dismisses, so the
 * callback hears nothing in that case.
 */
package com.symetor.fintech.app.productions.bjtga.widget.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.dialog.BaseDialog;
import com.symetor.fintech.app.productions.bjtga.R;

public class AciviteDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Code passed to the callback on confirm; callers compare against this value.
     */
    public static final int OUT = 300;

    private TextView txt_cancel,txt_sure;


    private LogOutDialogCallBack logOutDialogCallBack;

    public interface LogOutDialogCallBack{
        void logOutDialogCallBack(int code);
    }

    public AciviteDialog(@NonNull Context context, LogOutDialogCallBack logOutDialogCallBack) {
        super(context);
        this.logOutDialogCallBack = logOutDialogCallBack;

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_acivite;
    }

    @Override
    protected void initView() {
        txt_cancel = findViewById(R.id.txt_cancel);
        // Both buttons route to this class's onClick, which tells them apart by view id.
        txt_cancel.setOnClickListener(this);
        txt_sure = findViewById(R.id.txt_sure);
        txt_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.txt_sure:
                // A null callback is allowed; the dialog still closes.
                if(logOutDialogCallBack != null){
                    logOutDialogCallBack.logOutDialogCallBack(OUT);
                }
                dismiss();
                break;
        }
    }
}
