package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view inside a {@link PullToRefreshLayout}: it can be pulled (to refresh) when allowed and
 * scrolled to its top.
 */
public class PullableWebView extends WebView implements PullToRefreshLayout.Pullable {

    private boolean canPull = true;

    public PullableWebView(Context context) {
        super(context);
    }

    public PullableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    @Override
    public boolean canPullDown() {
        return canPull && getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        return false;
    }
}
