/*
 * Two-button dialog on the common dialog layout, whose button labels and click handlers are
 * supplied through a chain of constructors that each add one value to the previous form. initView
 * applies the labels, falling back to "否" (no) on the left and "是" (yes) on the right when a label
 * is null or empty. A click on either button calls its listener if one exists and then dismisses
 * the dialog.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.app.commons.base.widget.dialog.BaseDialog;
import com.symetor.fintech.app.productions.bjtga.R;

/**
 * 输入确认对话框
 */

public class LoginDialog extends BaseDialog implements View.OnClickListener {

    protected TextView btn_left, btn_right;

    protected LoginDialog(@NonNull Context context) {
        super(context);
    }

    private OnRightClickListener onRightClickListener;
    private String left;
    private String right;

    /**
     * The constructors delegate upward, so any listener a shorter form does not take stays null.
     */
    public LoginDialog(@NonNull Context context, String left) {
        this(context);
        this.left = left;
    }

    public LoginDialog(@NonNull Context context, String left, String right) {
        this(context, left);
        this.right = right;
    }

    public LoginDialog(@NonNull Context context, String left, String right, OnRightClickListener onRightClickListener) {
        this(context, left, right);
        this.onRightClickListener = onRightClickListener;
    }

    public LoginDialog(@NonNull Context context, String left, String right, OnRightClickListener onRightClickListener, OnLeftClickListener onLeftClickListener) {
        this(context, left, right, onRightClickListener);
        this.onLeftClickListener = onLeftClickListener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_common;
    }

    @Override
    protected void initView() {
        btn_right = (TextView) findViewById(R.id.txt_input_dialog_yl_right);
        btn_left = (TextView) findViewById(R.id.txt_input_dialog_yl_left);

        btn_left.setText(TextUtils.isEmpty(left) ? "否" : left);
        btn_right.setText(TextUtils.isEmpty(right) ? "是" : right);
        // The left button is forced visible only when a left listener exists; without one, its
        // visibility is whatever the layout gives it.
        if (onLeftClickListener != null) {
            btn_left.setVisibility(View.VISIBLE);
        }
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_input_dialog_yl_left:
                if (onLeftClickListener != null)
                    onLeftClickListener.onDialogLeftButtonClick(this);
                break;
            case R.id.txt_input_dialog_yl_right:
                if (onRightClickListener != null)
                    onRightClickListener.onDialogRightButtonClick(this);
                break;
        }
        // This sits outside the switch, so the dialog closes after any click, even when no
        // listener is set.
        dismiss();
    }

    /**
     * Listeners receive the dialog itself, and dismiss is called right after they return.
     */
    public interface OnRightClickListener {
        void onDialogRightButtonClick(Dialog dialog);
    }

    public interface OnLeftClickListener {
        void onDialogLeftButtonClick(Dialog dialog);
    }

    private OnLeftClickListener onLeftClickListener;

}
