package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * A list whose rows slide sideways to uncover an action view (e.g. "delete"). With MOD_RIGHT a
 * row slid to the left shows its last child, which the row layout places just off its right
 * edge; MOD_LEFT slides right to show the first child off the left edge. A slide past half the
 * action's width opens it fully, otherwise it snaps back. slideBack() closes the open row.
 */
public class SlideListView extends ListView {

    public static final int MOD_FORBID = 0;
    public static final int MOD_LEFT = 1;
    public static final int MOD_RIGHT = 2;

    private int mMode = MOD_FORBID;
    private final int mTouchSlop;
    private final Scroller mScroller;
    private View mItemView;
    private int mActionWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mSliding;
    private boolean mOpen;

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public void initSlideMode(int mode) {
        mMode = mode;
    }

    /** Closes the open row, if any. */
    public void slideBack() {
        if (mItemView != null && mItemView.getScrollX() != 0) {
            mScroller.startScroll(mItemView.getScrollX(), 0, -mItemView.getScrollX(), 0, 200);
            postInvalidate();
        }
        mOpen = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == MOD_FORBID) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    return false;
                }
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View touched = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (mOpen && touched != mItemView) {
                    slideBack();
                    return true;
                }
                if (touched != null) {
                    mItemView = touched;
                    mActionWidth = actionWidth(touched);
                } else {
                    mItemView = null;
                    mActionWidth = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mItemView != null && mActionWidth > 0 && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(dy) * 2) {
                    mSliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == MOD_FORBID || !mSliding || mItemView == null) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE && mMode != MOD_FORBID && mItemView != null
                    && mActionWidth > 0 && Math.abs(ev.getX() - mDownX) > mTouchSlop
                    && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY) * 2) {
                mSliding = true;
                mLastX = ev.getX();
            } else {
                return super.onTouchEvent(ev);
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (mLastX - ev.getX());
                mLastX = ev.getX();
                int target = mItemView.getScrollX() + delta;
                if (mMode == MOD_RIGHT) {
                    target = Math.max(0, Math.min(mActionWidth, target));
                } else {
                    target = Math.min(0, Math.max(-mActionWidth, target));
                }
                mItemView.scrollTo(target, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSliding = false;
                int scroll = mItemView.getScrollX();
                if (Math.abs(scroll) > mActionWidth / 2) {
                    int end = mMode == MOD_RIGHT ? mActionWidth : -mActionWidth;
                    mScroller.startScroll(scroll, 0, end - scroll, 0, 200);
                    mOpen = true;
                } else {
                    mScroller.startScroll(scroll, 0, -scroll, 0, 200);
                    mOpen = false;
                }
                postInvalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset() && mItemView != null) {
            mItemView.scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    private int actionWidth(View row) {
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
            return 0;
        }
        ViewGroup g = (ViewGroup) row;
        View action = mMode == MOD_RIGHT ? g.getChildAt(g.getChildCount() - 1) : g.getChildAt(0);
        return action.getWidth();
    }
}
