package com.symetor.fintech.app.commons.base.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.symetor.fintech.commons.base.R;

/**
 * The face-authorisation notice of the shared library: title, message, agree and decline.
 */
public class FacePopDialog extends Dialog {
    private String title;
    private String message;
    private String messageHint;
    private String yesText;
    private String noText;
    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;

    public FacePopDialog(Context context) {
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

    public void setTitle(String title) {
        this.title = title;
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
