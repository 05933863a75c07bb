package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;

/**
 * A layout whose content (a {@link Pullable} child) can be pulled down to refresh or up to load
 * more. While refreshing a header line shows; the host ends it with {@link #refreshFinish(int)}.
 */
public class PullToRefreshLayout extends LinearLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /** A child that tells whether it may be pulled now. */
    public interface Pullable {
        boolean canPullDown();

        boolean canPullUp();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private final TextView header;
    private OnRefreshListener listener;
    private float downY;
    private boolean refreshing;
    private final float threshold;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = 80 * getResources().getDisplayMetrics().density;
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.refresh_loading);
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private Pullable content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof Pullable) return (Pullable) v;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        Pullable p = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (p != null && ((dy > threshold && p.canPullDown()) || (-dy > threshold && p.canPullUp()))) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null) {
            float dy = ev.getY() - downY;
            Pullable p = content();
            boolean down = p != null && dy > threshold && p.canPullDown();
            boolean up = p != null && -dy > threshold && p.canPullUp();
            if (down || up) {
                refreshing = true;
                header.setVisibility(VISIBLE);
                if (down) listener.onRefresh(this);
                else listener.onLoadMore(this);
            }
        }
        return true;
    }

    /** Ends a refresh (SUCCEED or FAIL). */
    public void refreshFinish(int result) {
        refreshing = false;
        header.setVisibility(GONE);
    }
}
