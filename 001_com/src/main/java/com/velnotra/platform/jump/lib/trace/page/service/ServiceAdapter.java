/*
 * Shows the tool groups as a vertical list in which each row carries a title and a four-column
 * grid of its pages. The row position picks the title, and each row builds its own ToolAdapter.
 * Item clicks in that grid are turned into a callback carrying the chosen BasePage.
 */
package com.velnotra.platform.jump.lib.trace.page.service;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnotra.platform.jump.lib.trace.R;
import com.velnotra.platform.jump.lib.trace.adapter.MultiItemRecyclerViewAdapter;
import com.velnotra.platform.jump.lib.trace.adapter.RecyclerViewAdapter;
import com.velnotra.platform.jump.lib.trace.adapter.delegate.ViewHolder;
import com.velnotra.platform.jump.lib.trace.page.service.bean.BasePage;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerViewAdapter<ArrayList<BasePage>> {
    /**
     * Row positions, matching the indexes ServiceContent uses when it fills the outer list.
     */
    public static final int COMMON = 0;
    public final static int PERFORMANCE = 1;
    public final static int UI = 2;
    private OnAdapterItemClickListener listener;

    public ServiceAdapter(Context context, ArrayList<ArrayList<BasePage>> mData) {
        super(context, R.layout.item_service, mData);
    }

    public void setListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, final ArrayList<BasePage> pages, int position) {
        // A position past UI sets no title, so a recycled row keeps whatever title it showed last.
        switch (position) {
            case COMMON:
                holder.setText(R.id.title, "常用工具");
                break;
            case PERFORMANCE:
                holder.setText(R.id.title, "性能工具");
                break;
            case UI:
                holder.setText(R.id.title, "视图工具");
                break;
        }
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.group_brief);
        // A fresh layout manager and adapter are built on every bind, so a recycled row never
        // keeps the grid of another group.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        ToolAdapter toolsAdapter = new ToolAdapter(mContext, pages);
        recyclerView.setAdapter(toolsAdapter);
        toolsAdapter.setOnItemClickListener(new MultiItemRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (listener != null) {
                    // The inner position indexes this row's own page list, which is the list the
                    // ToolAdapter was built from.
                    listener.onItemClick(pages.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    public interface OnAdapterItemClickListener {
        void onItemClick(BasePage basePage);
    }

}
