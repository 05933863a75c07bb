package com.symetor.fintech.app.commons.base.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.symetor.fintech.commons.base.R;

/**
 * Title, message and a yes/no pair of buttons with their own texts and listeners.
 */
public class CommonBaseDialog extends Dialog {
    private String title;
    private String message;
    private String messageHint;
    private String yesText;
    private String noText;
    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;

    public CommonBaseDialog(Context context) {
        super(context, R.style.BaseDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_or_no);
        setCanceledOnTouchOutside(false);
        TextView tvTitle = findViewById(R.id.tv_yon_title);
        TextView tvMessage = findViewById(R.id.tv_yon_message);
        TextView tvYes = findViewById(R.id.tv_yon_yes);
        TextView tvNo = findViewById(R.id.tv_yon_no);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvMessage.setText(TextUtils.isEmpty(messageHint) ? message : message + "\n" + messageHint);
        if (yesText != null) {
            tvYes.setText(yesText);
        }
        if (noText != null) {
            tvNo.setText(noText);
        }
        tvYes.setOnClickListener(v -> {
            if (yesListener != null) {
                yesListener.onYesClick();
            }
        });
        tvNo.setOnClickListener(v -> {
            if (noListener != null) {
                noListener.onNoClick();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title == null ? null : title.toString();
    }

    public void setMessage(String message, String hint) {
        this.message = message;
        this.messageHint = hint;
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        this.yesText = text;
        this.yesListener = listener;
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        this.noText = text;
        this.noListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
