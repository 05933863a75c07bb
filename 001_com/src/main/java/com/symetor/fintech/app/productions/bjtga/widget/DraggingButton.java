package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Floating button that the user can drag; when released it snaps to the nearer side of its
 * parent. A tap (no drag) is a normal click.
 */
public class DraggingButton extends ImageView {
    private ButtonStatusMonitor monitor;
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    private boolean dragging;
    private final int touchSlop;

    public DraggingButton(Context context) {
        this(context, null);
    }

    public DraggingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setButtonStatusMonitor(ButtonStatusMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = event.getRawX();
                downRawY = lastRawY = event.getRawY();
                dragging = false;
                if (monitor != null) {
                    monitor.pressDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                if (!dragging && (Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    View parent = (View) getParent();
                    float x = clamp(getX() + dx, 0, parent.getWidth() - getWidth());
                    float y = clamp(getY() + dy, 0, parent.getHeight() - getHeight());
                    setX(x);
                    setY(y);
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    snapToSide();
                } else {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void snapToSide() {
        View parent = (View) getParent();
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        animate().x(left ? 0 : parent.getWidth() - getWidth()).setDuration(200).start();
        if (monitor != null) {
            if (left) {
                monitor.leftAdsorption();
            } else {
                monitor.rightAdsorption();
            }
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /** Reports a press and to which side the button snapped. */
    public interface ButtonStatusMonitor {
        void pressDown();

        void leftAdsorption();

        void rightAdsorption();
    }
}
