/*
 * Shows a confirmation dialog for clearing the search history. It reuses the logout layout and
 * overwrites that layout's message with a fixed question. Confirming calls onSure(OUT) and then
 * dismisses the dialog. Cancelling only dismisses it.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.dialog.BaseDialog;
import com.symetor.fintech.app.productions.bjtga.R;

/**
 * @describe    清空搜索历史记录
 */
public class DeleteSearchHisDialog extends BaseDialog implements View.OnClickListener {
    public interface onClickCallback {
        void onSure(int isLogOut);
    }
    /**
     * The value passed to onSure on confirm. Callers receive nothing else from this dialog.
     */
    public static final int OUT = 300;
    private TextView txt_cancel, txt_sure;
    private TextView contentView;
    private onClickCallback onClickCallback;

    public DeleteSearchHisDialog(@NonNull Context context, onClickCallback logOutDialogCallBack) {
        super(context);
        this.onClickCallback = logOutDialogCallBack;
    }

    @Override
    protected int getLayout() {
        // The layout is shared with the logout dialog, so the text is replaced in initView to give
        // it this dialog's wording.
        return R.layout.dialog_logout;
    }

    @Override
    protected void initView() {
        txt_cancel = findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(this);
        txt_sure = findViewById(R.id.txt_sure);
        contentView = findViewById(R.id.txt_content);
        contentView.setText("您确定要删除历史记录吗？");
        txt_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.txt_sure:
                // With no callback, confirm behaves like cancel and simply closes the dialog.
                if (onClickCallback != null) {
                    onClickCallback.onSure(OUT);
                }
                dismiss();
                break;
            default:
                break;
        }

    }
}
