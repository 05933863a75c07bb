package com.velnotra.platform.jump.lib.trace.adapter;

import android.content.Context;

import java.util.List;

/**
 * Adapter whose rows all use one layout.
 */
public abstract class RecyclerViewAdapter<T> extends MultiItemRecyclerViewAdapter<T> {

    protected final int mLayoutId;

    public RecyclerViewAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayoutId;
    }
}
