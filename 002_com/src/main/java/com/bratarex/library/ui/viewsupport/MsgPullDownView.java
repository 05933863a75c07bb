/*
 * Wraps a scrolling list between a header and a footer loading view and turns vertical drags past
 * either end into pull-to-refresh. dispatchTouchEvent asks the registered listeners whether the
 * list sits at its top or bottom and feeds moves to the GestureDetector. Its onScroll shifts this
 * layout's own scroll offset by half the finger distance, and the children get a cancel when it
 * does. On release, onTouchEvent or ACTION_CANCEL calls startScroll, which animates the Scroller
 * back to rest or to a fully revealed header or footer; computeScroll drives that animation and
 * then posts a delayed message whose handler calls the refresh listener according to scrollType.
 * Touches are swallowed while an animation runs, since isFristTouch follows the Scroller's
 * finished state.
 */
package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.bratarex.library.R;

public class MsgPullDownView extends FrameLayout implements GestureDetector.OnGestureListener{

    private static final String TAG = "MsgPullDownView";
    /**
     * Delay in milliseconds between the end of a release animation and the refresh callback,
     * shared by all instances because it is static.
     */
    private static int timeInterval = 400;
    /**
     * Edge of the last armed refresh, 0 for the header and 1 for the footer; the handler reads it
     * when the message arrives, not when it is sent.
     */
    private int scrollType;
    private Context context;
    private View topView;

    private View bottomView;
    private int topViewHeight;
    private int bottomViewHeight;

    protected static enum ViewState {
        INIT, PULLING, REFRESHING
    }

    /**
     * Visibility requested by setTopViewInitialize; dispatchTouchEvent only adjusts the header
     * when this is VISIBLE.
     */
    private int topViewInitializeVisibility = View.INVISIBLE;
    private int bottomViewInitializeVisibility = View.INVISIBLE;
    /**
     * Guards setTopViewInitialize so the header and footer are inflated and added only once.
     */
    private boolean initLayout = false;
    /**
     * Set from OnListViewTopListener on each touch event and forced true on a release with the
     * header revealed; gates the pull-down branch of onScroll.
     */
    private boolean isScrollToTop = false;
    /**
     * Set from OnListViewBottomListener the same way; gates the pull-up branch of onScroll.
     */
    private boolean isScrollFarTop = false;

    private boolean isMoveTop = false;

    private boolean isMoveDown = false;
    /**
     * Set when a release arms a refresh; computeScroll clears it once the animation ends and posts
     * the refresh message.
     */
    private boolean isScrollStoped = false;
    /**
     * While false, dispatchTouchEvent consumes every event without handling it; computeScroll
     * resets it to whether the Scroller has finished.
     */
    private boolean isFristTouch = true;
    /**
     * Makes onLayout hide the header only on the first layout where it has a non-zero height, so
     * later layouts keep the current scroll.
     */
    private boolean isHideTopView = false;
    /**
     * When true, pulling the header only springs back; when false, releasing it can reveal the
     * header and trigger pullDownRefreshData.
     */
    private boolean isCloseTopAllowRefersh = true;
    /**
     * When set, releasing past the bottom only scrolls back without triggering a pull-up refresh.
     */
    private boolean hasbottomViewWithoutscroll = true;
    private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener;
    private OnListViewTopListener mOnListViewTopListener;
    private OnListViewBottomListener mOnListViewBottomListener;
    /**
     * Runs on the main thread; the message content is ignored and the edge comes from scrollType.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (scrollType) {
                case 0:
                    // Only a visible header or footer leads to a callback, matching the branch
                    // startScroll takes for a visible view.
                    if (topView.getVisibility() == View.VISIBLE) {
                        if (mOnRefreshAdapterDataListener != null) {
                            mOnRefreshAdapterDataListener.pullDownRefreshData();
                        }
                    }
                    break;
                case 1:
                    if (bottomView.getVisibility() == View.VISIBLE) {
                        if (mOnRefreshAdapterDataListener != null) {
                            mOnRefreshAdapterDataListener.pullUpRefreshData();
                        }
                        // After a pull-up refresh the layout returns to the resting offset at
                        // once, without animation.
                        scrollTo(0, bottomViewHeight);
                    }
                    break;
            }

        }
    };
    private Scroller mScroller;
    private GestureDetector mGestureDetector;

    public int getTopViewHeight() {
        return topViewHeight;
    }

    public MsgPullDownView(Context context) {
        this(context, null);
    }


    public MsgPullDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgPullDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // One Scroller animates every spring-back and reveal; the GestureDetector reports drags to
        // this class's onScroll.
        mScroller = new Scroller(context, new AccelerateInterpolator());
        mGestureDetector = new GestureDetector(context, this);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Toggles the progress indicator and tip text inside a header or footer, doing nothing when
     * the tip view is absent; INIT and PULLING show the tip, REFRESHING shows the progress
     * indicator.
     */
    protected void onViewState(ViewState viewState, View parentView) {

        View progressView = parentView.findViewById(R.id.chatting_load_progress);
        View promptView = parentView.findViewById(R.id.pulldown_tips);
        if (promptView == null) {
            return;
        }
        switch (viewState) {
            case INIT:
            case PULLING: {
                progressView.setVisibility(View.GONE);
                promptView.setVisibility(View.VISIBLE);
            }
            break;
            case REFRESHING: {
                progressView.setVisibility(View.VISIBLE);
                promptView.setVisibility(View.GONE);
            }
            default:
                break;
        }
    }

    /**
     * Stacks the visible children vertically and initially scrolls the top view out of sight.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int top = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            if (child.getVisibility() != View.GONE) {
                child.layout(0, top, child.getMeasuredWidth(), top + height);
                top += height;
            }
        }

        // Header and footer are whichever children sit first and last, which setTopViewInitialize
        // arranges by inserting at index 0 and appending.
        topView = getChildAt(0);
        bottomView = getChildAt(this.getChildCount() - 1);
        topViewHeight = topView.getHeight();

        bottomViewHeight = bottomView.getHeight();
        // Scroll offset topViewHeight is the resting position with the header just above the
        // visible area. Example: a 120 px header gives a resting scrollY of 120.
        if (!isHideTopView && topViewHeight != 0) {
            isHideTopView = true;
            scrollTo(0, topViewHeight);
        }
    }


    /**
     * Acts as if the user had pulled and released the header: with refresh allowed and a visible
     * header it scrolls to 0 and arms the refresh, otherwise it scrolls to topViewHeight. Example:
     * from scrollY 120, startScroll(0, 120, 0, -120, 200) ends at 0.
     */
    public final void startTopScroll() {
        if (!isCloseTopAllowRefersh) {
            if (topView.getVisibility() == View.INVISIBLE) {
                mScroller.startScroll(0, getScrollY(), 0, -getScrollY()
                        + topViewHeight, 200);
            }

            if (topView.getVisibility() == View.VISIBLE) {
                mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 200);

            }
            scrollType = 0;
            isScrollStoped = true;
            isFristTouch = false;
        } else {
            mScroller.startScroll(0, getScrollY(), 0, -getScrollY()
                    + topViewHeight, 200);

        }
        postInvalidate();
    }

    /**
     * The handler does not scroll back after pullDownRefreshData, so the header stays shown until
     * this call or another scroll moves it.
     */
    public void scrollDownToHomePosition() {
        scrollTo(0, topViewHeight);
        onViewState(ViewState.INIT, topView);
    }

    public final void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener refreshAdapterDataListener) {
        mOnRefreshAdapterDataListener = refreshAdapterDataListener;
    }

    public final void setOnListViewTopListener(OnListViewTopListener onListViewTopListener) {
        mOnListViewTopListener = onListViewTopListener;
    }

    public final void setOnListViewBottomListener(OnListViewBottomListener onListViewBottomListener) {
        mOnListViewBottomListener = onListViewBottomListener;
    }

    public final void setIsCloseTopAllowRefersh(boolean isOpen) {
        isCloseTopAllowRefersh = isOpen;
    }

    public final void setHasbottomViewWithoutscroll(boolean hasWithout) {
        hasbottomViewWithoutscroll = hasWithout;
    }


    /**
     * The first call inflates the same loading layout twice, appending one as footer and inserting
     * the other at index 0 as header, both full width and wrap-content height; later calls only
     * change the header's visibility.
     */
    public final void setTopViewInitialize(boolean isInitialize) {
        topViewInitializeVisibility = isInitialize ? View.VISIBLE : View.INVISIBLE;
        if (!initLayout) {
            topView = inflate(context, R.layout.obvalin_loading_view, null);
            bottomView = inflate(context, R.layout.obvalin_loading_view, null);
            addView(bottomView, -1, new LayoutParams(-1, -2));
            addView(topView, 0, new LayoutParams(-1, -2));
            initLayout = true;
        }
        if (topView != null) {
            topView.setVisibility(topViewInitializeVisibility);
        }
    }

    /**
     * Never inflates; before the footer exists it only records the visibility for
     * dispatchTouchEvent.
     */
    public final void setBottomViewVisable(boolean isVisable) {
        bottomViewInitializeVisibility = isVisable ? View.VISIBLE : View.INVISIBLE;
        if (bottomView != null) {
            bottomView.setVisibility(bottomViewInitializeVisibility);
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 手指 Touch 屏幕那一刹那，如果 Scroller 的动画尚未完成，则停止动画。
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        isMoveTop = true;
        // Returning false makes GestureDetector report the down event as unconsumed, so it still
        // reaches the children.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector gives distanceY as previous minus current position, so a positive value
        // means the finger moved up.
        if (distanceY <= 0) {
            isMoveDown = false;
        } else {
            isMoveDown = true;
        }

        // Pull-up branch: with the list at its bottom, moving up reveals the footer, and moving
        // down is handled only while the offset is still past rest.
        if ((isMoveDown && isScrollFarTop)
                || ((!isMoveDown)
                && getScrollY() - topViewHeight > 0
                && isScrollFarTop)) {

            // Half the finger distance gives drag resistance, with at least one pixel each way so
            // slow moves still count. Example: distanceY 1.5 casts to 0 and becomes 1; distanceY
            // 10 gives 5.
            int justScroll = (int) (distanceY * 0.5D);
            if (justScroll == 0) {
                justScroll = -1;
                if (distanceY > 0) {
                    justScroll = 1;
                }
            }
            int nextY = getScrollY() + justScroll;
            // Moving back down may not go below the resting offset, so the last step lands exactly
            // on topViewHeight.
            if (nextY < topViewHeight && !isMoveDown) {
                scrollBy(0, topViewHeight - getScrollY());
            } else {
                scrollBy(0, justScroll);
            }
            return true;
        } else if (((isMoveDown) && (getScrollY() - topViewHeight < 0) && isScrollToTop)
                || ((!isMoveDown) && isScrollToTop)) {

            int justScroll = (int) (distanceY * 0.5D);
            if (justScroll == 0) {
                justScroll = -1;
                if (distanceY > 0) {
                    justScroll = 1;
                }
            }
            int nextY = getScrollY() + justScroll;
            // Moving back up may not pass the resting offset, so the header never scrolls beyond
            // hidden.
            if (nextY > topViewHeight) {
                scrollBy(0, topViewHeight - getScrollY());
            } else {
                scrollBy(0, justScroll);
            }

            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * 用户按下后，尚未松开或拖动
     */
    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * 用户（轻触触摸屏后）松开，
     * 由一个 1 个 MotionEvent ACTION_UP 触发
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Chooses the release animation per edge from the current offset: a revealed header with
     * refresh allowed springs back when invisible or opens to 0 when visible, and the refresh is
     * armed; otherwise it springs back.
     */
    private void startScroll() {
        if (getScrollY() - topViewHeight < 0) {
            if (!isCloseTopAllowRefersh) {
                if (topView.getVisibility() == View.INVISIBLE) {
                    mScroller.startScroll(0, getScrollY(), 0, -getScrollY()
                            + topViewHeight, 200);
                }
                if (topView.getVisibility() == View.VISIBLE) {
                    mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 200);
                }
                scrollType = 0;
                isScrollStoped = true;
                isFristTouch = false;
            } else {
                mScroller.startScroll(0, getScrollY(), 0, -getScrollY()
                        + topViewHeight, 200);
            }
            postInvalidate();
        }

        // The footer side treats bottomViewHeight as the resting offset; with pull-up refresh
        // allowed, a visible footer animates to twice bottomViewHeight. Example: scrollY 150 and
        // bottomViewHeight 100 give a delta of 50, ending at 200.
        if (getScrollY() > bottomViewHeight) {
            if (!hasbottomViewWithoutscroll) {
                if (bottomView.getVisibility() == View.INVISIBLE) {
                    mScroller.startScroll(0, getScrollY(), 0, bottomViewHeight
                            - getScrollY(), 200);
                }
                if (bottomView.getVisibility() == View.VISIBLE) {
                    mScroller.startScroll(0, getScrollY(), 0, bottomViewHeight
                            - getScrollY() + bottomViewHeight, 200);
                }
                scrollType = 1;
                isScrollStoped = true;
                isFristTouch = false;
            } else {
                mScroller.startScroll(0, getScrollY(), 0, bottomViewHeight
                        - getScrollY(), 200);
            }
            postInvalidate();
        }
        isMoveTop = false;
        isMoveDown = false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event re-reads the list edge state and resets header and footer visibility before
        // dispatch.
        if (isFristTouch) {
            if (mOnListViewTopListener != null) {
                isScrollToTop = mOnListViewTopListener.getIsListViewToTop();
            } else {
                isScrollToTop = false;
            }
            if (mOnListViewBottomListener != null) {
                isScrollFarTop = mOnListViewBottomListener
                        .getIsListViewToBottom();
            } else {
                isScrollFarTop = false;
            }
            // A header meant to be visible is shown only when pull-down refresh is allowed, so in
            // spring-back-only mode the pulled header stays invisible.
            if (topViewInitializeVisibility == VISIBLE) {
                if (!isCloseTopAllowRefersh) {
                    topView.setVisibility(View.VISIBLE);
                } else {
                    topView.setVisibility(View.INVISIBLE);
                }
            }

            if (bottomViewInitializeVisibility == VISIBLE) {
                if (!hasbottomViewWithoutscroll) {
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    bottomView.setVisibility(View.INVISIBLE);
                }
            }


            boolean result = true;
            // ACTION_UP goes through normal dispatch so onTouchEvent may start the release
            // animation; ACTION_CANCEL starts it directly.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                result = super.dispatchTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                startScroll();
            } else {
                if (!mGestureDetector.onTouchEvent(event)) {
                    result = super.dispatchTouchEvent(event);
                } else {
                    // Once a drag moves this layout, the children receive a cancel instead, so
                    // they drop the gesture.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    result = super.dispatchTouchEvent(event);
                }
            }
            return result;
        }
        // While an animation or armed refresh is pending, events are swallowed.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset is true while the animation runs; each frame applies the new offset
        // and requests another.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (isScrollStoped) {
            isScrollStoped = false;
            onViewState(com.bratarex.library.ui.viewsupport.MsgPullDownView.ViewState.REFRESHING,
                    scrollType == 1 ? bottomView : topView);
            mHandler.sendEmptyMessageDelayed(0, timeInterval);
        }
        isFristTouch = mScroller.isFinished();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A release with the header or footer partly revealed marks that edge as reached and lets
        // startScroll pick the animation, consuming the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getScrollY() - topViewHeight < 0) {
                isScrollToTop = true;
                startScroll();
                return true;
            }
            if (getScrollY() > bottomViewHeight) {
                isScrollFarTop = true;
                startScroll();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnRefreshAdapterDataListener {
        public void pullUpRefreshData();

        public void pullDownRefreshData();
    }

    public interface OnListViewTopListener {
        public boolean getIsListViewToTop();
    }

    public interface OnListViewBottomListener {
        public boolean getIsListViewToBottom();
    }

}
