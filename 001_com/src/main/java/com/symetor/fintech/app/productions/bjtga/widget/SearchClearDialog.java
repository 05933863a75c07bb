/*
 * Confirmation dialog on the search-clear layout. Cancel only closes it, while confirm passes OUT
 * to the optional callback and then closes it.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.dialog.BaseDialog;
import com.symetor.fintech.app.productions.bjtga.R;

public class SearchClearDialog extends BaseDialog implements View.OnClickListener {

    @Override
    protected int getLayout() {
        return R.layout.dialog_search_clear;
    }

    private TextView txt_cancel;
    private TextView txt_sure;

    /**
     * The callback may be null; confirm then only dismisses.
     */
    public SearchClearDialog(@NonNull Context context, SearchclearDialogCallBack logOutDialogCallBack) {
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

    private SearchclearDialogCallBack logOutDialogCallBack;
    /**
     * Value handed to the callback on confirm: 300.
     */
    public static final int OUT = 300;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                // Cancel closes the dialog without calling the callback.
                dismiss();
                break;
            case R.id.txt_sure:
                // The callback runs before dismiss, while the dialog is still showing.
                if (logOutDialogCallBack != null)
                    logOutDialogCallBack.searchClearDialogCallBack(OUT);
                dismiss();
                break;
        }
    }

    /**
     * Called once per confirm tap, with OUT as its argument.
     */
    public interface SearchclearDialogCallBack {
        void searchClearDialogCallBack(int out);
    }

}
