// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, not served by Maven Central), in the
// package the code imports. A small working replacement: a RecyclerView that asks its
// LoadingListener for more items when the user scrolls to the last item (while loading more is
// enabled and no load is running); loadMoreComplete() ends the running load. While pull-to-refresh
// is enabled, pulling down at the top asks it to refresh.
package com.bratarex.library.ui.third.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean mLoadingMoreEnabled = true;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingData;
    private float mDownY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    public boolean getLoadingMoreEnabled() {
        return mLoadingMoreEnabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    /** Ends the load started by onLoadMore, so that the next scroll to the end can load again. */
    public void loadMoreComplete() {
        mLoadingData = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && mPullRefreshEnabled && mLoadingListener != null
                && !canScrollVertically(-1)
                && e.getY() - mDownY > 4 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            mLoadingListener.onRefresh();
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mLoadingData || !mLoadingMoreEnabled) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!(lm instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1) {
            mLoadingData = true;
            mLoadingListener.onLoadMore();
        }
    }
}
