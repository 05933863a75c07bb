package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;

/**
 * Shown when content could not be loaded: a message, a retry button and a back button (hidden
 * until the host shows it).
 */
public class NotifyErrorView extends LinearLayout {

    public interface OnRetryClickListener {
        void onRetry();
    }

    public interface OnBackClickListener {
        void onBack();
    }

    private final Button retryBT;
    private final Button backBT;
    private OnRetryClickListener retryListener;
    private OnBackClickListener backListener;

    public NotifyErrorView(Context context) {
        this(context, null);
    }

    public NotifyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView msg = new TextView(context);
        msg.setText(R.string.loaded_fail);
        msg.setTextColor(0xFF666666);
        addView(msg);
        retryBT = new Button(context);
        retryBT.setId(R.id.button_try_again);
        retryBT.setText(R.string.btn_try_again);
        addView(retryBT);
        backBT = new Button(context);
        backBT.setText(R.string.icon_goback);
        backBT.setVisibility(GONE);
        addView(backBT);
        retryBT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) retryListener.onRetry();
            }
        });
        backBT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) backListener.onBack();
            }
        });
    }

    public void setOnRetryListener(OnRetryClickListener listener) {
        retryListener = listener;
    }

    public void setOnBackListener(OnBackClickListener listener) {
        backListener = listener;
    }

    public Button getBackBT() {
        return backBT;
    }
}
