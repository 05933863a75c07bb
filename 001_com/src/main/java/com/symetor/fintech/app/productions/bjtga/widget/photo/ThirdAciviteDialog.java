/*
 * Confirmation dialog that shares the dialog_acivite layout with AciviteDialog but reports both
 * outcomes. Confirm calls logOutDialogCallBack with OUT (300), and cancel calls
 * logDissDialogCallBack with DISSOUT (301). Each path then dismisses the dialog, and a null
 * callback just closes it.
 */
package com.symetor.fintech.app.productions.bjtga.widget.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.dialog.BaseDialog;
import com.symetor.fintech.app.productions.bjtga.R;

public class ThirdAciviteDialog extends BaseDialog implements View.OnClickListener {


    public static final int OUT = 300;
    public static final int DISSOUT = 301;

    private TextView txt_cancel,txt_sure;


    private LogOutDialogCallBack logOutDialogCallBack;

    /**
     * This is a separate callback interface from RegistDialog's despite the same shape, so a
     * listener must implement this nested type specifically.
     */
    public interface LogOutDialogCallBack{
        void logOutDialogCallBack(int code);
        void logDissDialogCallBack(int code);
    }

    public ThirdAciviteDialog(@NonNull Context context, LogOutDialogCallBack logOutDialogCallBack) {
        super(context);
        this.logOutDialogCallBack = logOutDialogCallBack;

    }

    @Override
    protected int getLayout() {
        // Same layout as AciviteDialog, so both rely on it containing the txt_cancel and txt_sure
        // ids that initView looks up.
        return R.layout.dialog_acivite;
    }

    @Override
    protected void initView() {
        txt_cancel = findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(this);
        txt_sure = findViewById(R.id.txt_sure);
        txt_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_cancel:
                if(logOutDialogCallBack != null){
                    logOutDialogCallBack.logDissDialogCallBack(DISSOUT);
                }
                dismiss();
                break;
            case R.id.txt_sure:
                if(logOutDialogCallBack != null){
                    logOutDialogCallBack.logOutDialogCallBack(OUT);
                }
                dismiss();
                break;
        }
    }
}
