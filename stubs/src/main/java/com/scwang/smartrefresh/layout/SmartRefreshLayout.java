// Working replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), built on the support
// SwipeRefreshLayout: it shows its one content view; a pull down at the top calls the refresh
// listener (with the spinner until finishRefresh), and a pull up once the content can scroll no
// further calls the load-more listener (once, until finishLoadMore). The content-not-full switch
// decides whether a short list may load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private final int touchSlop;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean autoLoadMore = true;
    private boolean scrollContentWhenLoaded = true;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean footerFollowWhenLoadFinished;
    private boolean loadingMore;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.autoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        this.scrollContentWhenLoaded = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        this.loadMoreWhenContentNotFull = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        this.footerFollowWhenLoadFinished = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        loadingMore = false;
        View content = content();
        if (scrollContentWhenLoaded && content != null && content.canScrollVertically(1)) {
            content.scrollBy(0, Math.max(1, content.getHeight() / 3));
        }
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY - ev.getY() > touchSlop) {
                    maybeLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void maybeLoadMore() {
        if (!enableLoadMore || loadingMore || loadMoreListener == null || isRefreshing()) {
            return;
        }
        View content = content();
        if (content == null || content.canScrollVertically(1)) {
            return;
        }
        boolean notFull = !content.canScrollVertically(-1);
        if (notFull && !loadMoreWhenContentNotFull) {
            return;
        }
        loadingMore = true;
        loadMoreListener.onLoadMore(this);
    }

    /** The content view: the first child that is not the refresh spinner. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!child.getClass().getName().startsWith("android.support.v4.widget.CircleImageView")) {
                return child;
            }
        }
        return null;
    }
}
