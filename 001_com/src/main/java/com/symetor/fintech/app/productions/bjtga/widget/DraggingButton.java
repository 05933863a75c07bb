package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import renvevex.ccb.llbt.ccbpaylibrary.utils.DragFloatActionButton;

/**
 * Floating button that the user can drag inside its parent, as the pay page's button; when
 * released it snaps to the nearer side of its parent. A tap (no drag) is a normal click.
 */
public class DraggingButton extends DragFloatActionButton {
    private ButtonStatusMonitor monitor;

    public DraggingButton(Context context) {
        this(context, null);
    }

    public DraggingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonStatusMonitor(ButtonStatusMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && monitor != null) {
            monitor.pressDown();
        }
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && dragging) {
            snapToSide();
        }
        return handled;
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

    /** Reports a press and to which side the button snapped. */
    public interface ButtonStatusMonitor {
        void pressDown();

        void leftAdsorption();

        void rightAdsorption();
    }
}
