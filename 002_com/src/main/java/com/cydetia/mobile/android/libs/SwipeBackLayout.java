package com.cydetia.mobile.android.libs;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content: a drag that starts at the left edge moves the content right, and
 * letting go past the threshold closes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private static final float SCROLL_THRESHOLD = 0.3f;

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private final int edgeSize;
    private final int touchSlop;
    private Activity activity;
    private View content;
    private boolean enable = true;
    private boolean dragging;
    private boolean overThreshold;
    private float downX;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Moves the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) return;
        View child = decor.getChildAt(0);
        decor.removeView(child);
        addView(child);
        content = child;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                if (downX <= edgeSize) {
                    for (SwipeListener l : listeners) l.onEdgeTouch(EDGE_LEFT);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX <= edgeSize && ev.getX() - downX > touchSlop) {
                    dragging = true;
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
        if (!enable || content == null) return super.onTouchEvent(ev);
        float dx = Math.max(0, ev.getX() - downX);
        float percent = getWidth() == 0 ? 0 : dx / getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return downX <= edgeSize;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return true;
                content.setTranslationX(dx);
                for (SwipeListener l : listeners) l.onScrollStateChange(STATE_DRAGGING, percent);
                if (!overThreshold && percent >= SCROLL_THRESHOLD) {
                    overThreshold = true;
                    for (SwipeListener l : listeners) l.onScrollOverThreshold();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                overThreshold = false;
                for (SwipeListener l : listeners) l.onScrollStateChange(STATE_IDLE, percent);
                if (percent >= SCROLL_THRESHOLD && activity != null) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    content.setTranslationX(0);
                }
                return true;
            default:
                return true;
        }
    }
}
