package com.syvonix.lib.applet.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvonix.lib.applet.utils.ColorUtil;

/**
 * The dialog of showModal: a title, a message (or, when editable, a text field with the message
 * as its text and a placeholder) and a cancel and a confirm button. Either button closes the
 * dialog before its listener runs.
 */
public class ModalDialog extends Dialog {

    /** Told when confirm is pressed; an editable dialog also hands over the entered text. */
    public interface OnConfirmListener {
        void onConfirm(String enteredStr, boolean hasEntered);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final EditText editText;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final View buttonDivider;
    private boolean editable;

    public ModalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        titleView = new TextView(context);
        titleView.setTextColor(0xFF111111);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(dp(24), dp(24), dp(24), 0);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextColor(0xFF666666);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(dp(24), dp(12), dp(24), dp(24));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setVisibility(View.GONE);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.setMargins(dp(24), dp(12), dp(24), dp(24));
        root.addView(editText, editParams);

        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = button(context, 0xFF000000);
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFE5E5E5);
        confirmButton = button(context, 0xFF576B95);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(52), 1f));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(52), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(Context context, int textColor) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setTextColor(textColor);
        return button;
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** An empty title hides the title line. */
    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows [content] as the message, or, when [editable], as the text of an input field with
     * [placeholder] as its hint.
     */
    public void setContent(String content, boolean editable, String placeholder) {
        this.editable = editable;
        if (editable) {
            contentView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.setText(content);
            editText.setHint(placeholder);
            if (content != null) {
                editText.setSelection(editText.getText().length());
            }
        } else {
            editText.setVisibility(View.GONE);
            contentView.setText(content);
            contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
    }

    public void setCancelTextColor(String color) {
        cancelButton.setTextColor(ColorUtil.parseColor(color));
    }

    public void setConfirmTextColor(String color) {
        confirmButton.setTextColor(ColorUtil.parseColor(color));
    }

    public void setCancelButton(String text, final View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
    }

    public void setConfirmButton(String text, final OnConfirmListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(editable ? editText.getText().toString() : null, editable);
                }
            }
        });
    }
}
