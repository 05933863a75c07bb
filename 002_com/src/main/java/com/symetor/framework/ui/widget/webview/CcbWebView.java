/*
 * Extends the platform WebView with two optional hooks. Every scroll change is forwarded to a
 * scroll listener, and a quick press-and-release is reported to a click listener instead of going
 * through the WebView's normal touch handling.
 */
package com.symetor.framework.ui.widget.webview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class CcbWebView extends WebView {

    public interface OnScrollListener {
        void onScroll(int scrollX, int scrollY);
    }

    private OnScrollListener mScrollListener;
    /**
     * Time of the last ACTION_DOWN on the elapsedRealtime clock, which keeps counting in deep
     * sleep and is unaffected by wall-clock changes, so press durations stay reliable.
     */
    private long lastClickTime;
    /**
     * The largest gap in milliseconds between down and up that still counts as a click; the
     * comparison in onTouchEvent is strict.
     */
    private final static long CLICK_SPACING_TIME = 300L;
    private OnClickListener listener;

    public CcbWebView(Context context) {
        super(context);
    }

    public CcbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CcbWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != mScrollListener)
            mScrollListener.onScroll(l, t);
    }


    public OnScrollListener getScrollListener() {
        return mScrollListener;
    }

    public void setOnScrollListener(OnScrollListener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }

    public void setClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastClickTime = SystemClock.elapsedRealtime();
                break;
            case MotionEvent.ACTION_UP:
                // a short press counts as a click
                if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_SPACING_TIME && null != listener) {
                    listener.onClick(CcbWebView.this);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

}
