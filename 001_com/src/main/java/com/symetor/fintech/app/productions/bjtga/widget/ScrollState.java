/*
 * Scroll state names aliased to the AbsListView scroll listener constants, so code using these
 * names matches list scroll callbacks directly.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.widget.AbsListView;

public interface ScrollState {

    /**
     * 滚动停止
     */
    public int SCROLL_STATE_IDLE = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * 拖动之后回弹
     */
    public int SCROLL_STATE_SETTLING = AbsListView.OnScrollListener.SCROLL_STATE_FLING;

    /**
     * 拖动。
     */
    public int SCROLL_STATE_DRAGGING = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
}
