package com.cydetia.view.main.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters: keeps the context the rows are inflated with.
 */
public abstract class MBaseAdapter extends BaseAdapter {

    protected Context mContext;

    public MBaseAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
