package renvevex.ccb.llbt.walletlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog of the wallet page: title, message, optional trace id and one confirm button.
 */
public class CcbPaySdkDialogWallet extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView traceView;
    private final Button yesButton;
    private onYesOnclickListener yesOnclickListener;

    public CcbPaySdkDialogWallet(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int pad = dp(context, 16);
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
        messageView.setPadding(0, pad, 0, 0);
        traceView = new TextView(context);
        traceView.setTextColor(Color.GRAY);
        traceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        yesButton = new Button(context);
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
        root.addView(titleView);
        root.addView(messageView);
        root.addView(traceView);
        root.addView(yesButton);
        setContentView(root);
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The trace id line is shown only when there is one. */
    public void setMessage(String message, String traceId) {
        messageView.setText(message);
        traceView.setText(TextUtils.isEmpty(traceId) ? "" : "参考号:" + traceId);
        traceView.setVisibility(TextUtils.isEmpty(traceId) ? View.GONE : View.VISIBLE);
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        if (text != null) {
            yesButton.setText(text);
        }
        yesOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
