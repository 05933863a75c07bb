package com.cydetia.view.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.other.component.skin.ThemeEngine;

/**
 * Shown while content loads: a progress bar (0-100) in the theme colour with a "loading" text.
 */
public class NotifyProgressView extends LinearLayout implements IRefreshView {

    private final ProgressBar progressView;
    private final TextView introView;

    public NotifyProgressView(Context context) {
        this(context, null);
    }

    public NotifyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressView.setMax(100);
        int w = (int) (200 * getResources().getDisplayMetrics().density);
        addView(progressView, new LayoutParams(w, LayoutParams.WRAP_CONTENT));
        introView = new TextView(context);
        introView.setText(R.string.processing_loading);
        introView.setTextColor(0xFF666666);
        addView(introView);
        refreshView();
    }

    public TextView getProgressIntroView() {
        return introView;
    }

    public ProgressBar getProgressView() {
        return progressView;
    }

    @Override
    public void refreshView() {
        progressView.setProgressTintList(ColorStateList.valueOf(
                ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue)));
    }
}
