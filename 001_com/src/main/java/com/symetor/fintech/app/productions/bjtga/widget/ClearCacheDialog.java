/*
 * Shows a two-button dialog with caller-supplied labels. Each button calls its own optional
 * listener with the dialog itself and then closes the dialog. The constructors chain, and each one
 * adds a single field on top of the previous one, so any trailing fields left out stay null.
 * Labels and listeners are read in initView and onClick, so they only take effect through the
 * constructors.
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

public class ClearCacheDialog extends BaseDialog implements View.OnClickListener {


    /**
     * Protected, so subclasses can restyle or re-label the buttons after initView.
     */
    protected TextView btn_right;
    protected TextView btn_left;
    private OnRightClickListener onRightClickListener;
    private OnLeftClickListener onLeftClickListener;
    private String left;
    private String right;

    /**
     * Leaves both labels and both listeners null. In that case initView falls back to the default
     * texts, and clicks only dismiss the dialog.
     */
    protected ClearCacheDialog(@NonNull Context context) {
        super(context);
    }

    public ClearCacheDialog(@NonNull Context context, String left) {
        this(context);
        this.left = left;
    }

    public ClearCacheDialog(@NonNull Context context, String left, String right) {
        this(context, left);
        this.right = right;
    }

    public ClearCacheDialog(@NonNull Context context, String left, String right, OnRightClickListener onRightClickListener) {
        this(context, left, right);
        this.onRightClickListener = onRightClickListener;
    }

    public ClearCacheDialog(@NonNull Context context, String left, String right, OnRightClickListener onRightClickListener, OnLeftClickListener onLeftClickListener) {
        this(context, left, right, onRightClickListener);
        this.onLeftClickListener = onLeftClickListener;
    }

    public interface OnRightClickListener {
        void onDialogRightButtonClick(Dialog dialog);
    }

    public interface OnLeftClickListener {
        void onDialogLeftButtonClick(Dialog dialog);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_clear_cache;
    }

    @Override
    protected void initView() {
        btn_right = findViewById(R.id.txt_input_dialog_yl_right);
        btn_left = findViewById(R.id.txt_input_dialog_yl_left);
        // A null or empty label falls back to the built-in default text. The right button is
        // handled the same way on the next line.
        btn_left.setText(TextUtils.isEmpty(left) ? "否" : left);
        btn_right.setText(TextUtils.isEmpty(right) ? "是" : right);
        // Visibility is only forced on when a left listener exists. Otherwise the left button
        // keeps whatever visibility the layout gives it.
        if (null != onLeftClickListener) {
            btn_left.setVisibility(View.VISIBLE);
        }
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss(), so it receives a dialog that is still showing and
        // may still use it.
        switch (view.getId()) {
            case R.id.txt_input_dialog_yl_left:
                if (null != onLeftClickListener) {
                    onLeftClickListener.onDialogLeftButtonClick(this);
                }
                break;
            case R.id.txt_input_dialog_yl_right:
                if (onRightClickListener != null) {
                    onRightClickListener.onDialogRightButtonClick(this);
                }
                break;
            default:
                break;
        }

        // Runs after every click that reaches this method, whether or not a listener was set. The
        // dialog therefore always closes after a button press.
        dismiss();
    }
}
