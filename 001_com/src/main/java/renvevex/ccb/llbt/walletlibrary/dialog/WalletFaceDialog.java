package renvevex.ccb.llbt.walletlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 人脸功能协议弹框: title, agreement text, an "agree, don't ask again" checkbox whose state is kept
 * in the preference "isChecked", and a cancel and a confirm button.
 */
public class WalletFaceDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button yesButton;
    private final Button noButton;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public WalletFaceDialog(final Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, pad, 0, pad);
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText("同意并不再提示");
        checkBox.setTextColor(Color.DKGRAY);
        checkBox.setChecked((Boolean) WalletFacePreferencesUtils.getParam(context, "isChecked", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WalletFacePreferencesUtils.setParam(context, "isChecked", isChecked);
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        noButton = new Button(context);
        yesButton = new Button(context);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(noButton, half);
        buttons.addView(yesButton, new LinearLayout.LayoutParams(half));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        root.addView(titleView);
        root.addView(messageView);
        root.addView(checkBox);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The second argument (a trace id) is shown after the text when there is one. */
    public void setMessage(String message, String extra) {
        messageView.setText(extra == null || extra.isEmpty() ? message : message + "\n" + extra);
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        if (text != null) {
            yesButton.setText(text);
        }
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        if (text != null) {
            noButton.setText(text);
        }
        noOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
