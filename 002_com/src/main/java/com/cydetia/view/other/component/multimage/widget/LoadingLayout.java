package com.cydetia.view.other.component.multimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading state over a list: a spinner while loading, or a message (empty / failed).
 */
public class LoadingLayout extends LinearLayout {

    private final ProgressBar progress;
    private final TextView message;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        message = new TextView(context);
        message.setTextColor(0xFF666666);
        addView(progress);
        addView(message);
        setVisibility(GONE);
    }

    public void showLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        message.setVisibility(GONE);
    }

    public void showEmpty(String text) {
        showMessage(text);
    }

    public void showFailed(String text) {
        showMessage(text);
    }

    private void showMessage(String text) {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        message.setVisibility(VISIBLE);
        message.setText(text);
    }
}
