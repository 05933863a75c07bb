package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place by a handle view (setResId). While a row is
 * dragged it follows the finger; on release the DropListener gets the old and the new position.
 * Near the top limit (getScrollLimit) or the bottom the list scrolls.
 */
public class TouchInterceptor extends ListView {

    /** Told where a dragged row was dropped. */
    public interface DropListener {
        void drop(int from, int to);
    }

    private int mHandleId;
    private int mScrollLimitTop;
    private DropListener mDropListener;
    private View mDragView;
    private int mDragFrom = INVALID_POSITION;
    private float mDownY;
    private final Rect mRect = new Rect();

    public TouchInterceptor(Context context) {
        super(context);
    }

    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Id of the drag handle view inside each row. */
    public void setResId(int handleId) {
        mHandleId = handleId;
    }

    /** Sets the screen y (px) above which dragging scrolls the list up. */
    public void getScrollLimit(int limitTop) {
        mScrollLimitTop = limitTop;
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mHandleId != 0) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION) {
                View row = getChildAt(position - getFirstVisiblePosition());
                View handle = row == null ? null : row.findViewById(mHandleId);
                if (handle != null && handle.getVisibility() == VISIBLE) {
                    mRect.set(0, 0, handle.getWidth(), handle.getHeight());
                    offsetDescendantRectToMyCoords(handle, mRect);
                    if (mRect.contains((int) ev.getX(), (int) ev.getY())) {
                        mDragView = row;
                        mDragFrom = position;
                        mDownY = ev.getY();
                        return true;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragView.setTranslationY(ev.getY() - mDownY);
                int[] loc = new int[2];
                getLocationOnScreen(loc);
                float screenY = ev.getRawY();
                if (screenY < Math.max(mScrollLimitTop, loc[1]) + getHeight() / 8f) {
                    smoothScrollBy(-16, 0);
                } else if (ev.getY() > getHeight() * 7 / 8f) {
                    smoothScrollBy(16, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragView.setTranslationY(0);
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to == INVALID_POSITION) {
                    to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                int from = mDragFrom;
                mDragView = null;
                mDragFrom = INVALID_POSITION;
                if (ev.getAction() == MotionEvent.ACTION_UP && mDropListener != null && from != to
                        && from >= 0 && to >= 0) {
                    mDropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
                }
                return true;
            default:
                return true;
        }
    }
}
