package com.symetor.fintech.app.commons.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.fintech.commons.base.R;

/**
 * A question with a yes and a no button; the listener hears which one was pressed.
 */
public class YesOrNoDialog extends BaseDialog implements View.OnClickListener {
    private final String title;
    private final String message;
    private final String yesText;
    private final String noText;
    private final OnYesOrNoClickListener listener;
    private final int requestCode = 0;

    public YesOrNoDialog(Context context, String title, String message, OnYesOrNoClickListener listener) {
        this(context, title, message, null, null, listener);
    }

    public YesOrNoDialog(Context context, String title, String message, String yesText, String noText, OnYesOrNoClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.yesText = yesText;
        this.noText = noText;
        this.listener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_yes_or_no;
    }

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tv_yon_title);
        TextView tvMessage = findViewById(R.id.tv_yon_message);
        TextView tvYes = findViewById(R.id.tv_yon_yes);
        TextView tvNo = findViewById(R.id.tv_yon_no);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        if (!TextUtils.isEmpty(yesText)) {
            tvYes.setText(yesText);
        }
        if (!TextUtils.isEmpty(noText)) {
            tvNo.setText(noText);
        }
        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onDialogButtonClick(requestCode, v.getId() == R.id.tv_yon_yes);
        }
    }

    public interface OnYesOrNoClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }
}
