package renvevex.ccb.llbt.walletlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Question dialog of the wallet page: a message with a yes and a no button.
 */
public class CcbPaySdkDialog2Wallet extends Dialog {
    protected final TextView messageView;
    private final Button yesButton;
    private final Button noButton;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public CcbPaySdkDialog2Wallet(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        messageView.setPadding(0, 0, 0, pad);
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
                } else {
                    dismiss();
                }
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(String message) {
        messageView.setText(message);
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
