/*
 * Two-button dialog with the dialog_regist layout that reports which button closed it. The
 * callback gets OUT (300) through logOutDialogCallBack on confirm and DISSOUT (301) through
 * logDissDialogCallBack on cancel. The dialog dismisses itself after either one, so callers need
 * not close it.
 */
package com.symetor.fintech.app.productions.bjtga.widget.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.dialog.BaseDialog;
import com.symetor.fintech.app.productions.bjtga.R;

public class RegistDialog extends BaseDialog implements View.OnClickListener {


    public static final int OUT = 300;
    public static final int DISSOUT = 301;

    private TextView txt_cancel,txt_sure;


    private LogOutDialogCallBack logOutDialogCallBack;

    /**
     * Both methods are needed: each button calls a different one, and the int argument carries the
     * matching constant.
     */
    public interface LogOutDialogCallBack{
        void logOutDialogCallBack(int code);
        void logDissDialogCallBack(int code);
    }

    public RegistDialog(@NonNull Context context, LogOutDialogCallBack logOutDialogCallBack) {
        super(context);
        this.logOutDialogCallBack = logOutDialogCallBack;

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_regist;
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
                // The callback is optional; with null the dialog just dismisses.
                if(logOutDialogCallBack != null){
                    logOutDialogCallBack.logDissDialogCallBack(DISSOUT);
                }
                // Dismiss runs after the callback, so the dialog is still showing while the
                // callback executes.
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
