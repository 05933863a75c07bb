/*
 * Fills each cell of a tool group's grid with the page's name as text and its icon as the cell
 * background.
 */
package com.velnotra.platform.jump.lib.trace.page.service;

import android.content.Context;

import com.velnotra.platform.jump.lib.trace.R;
import com.velnotra.platform.jump.lib.trace.adapter.RecyclerViewAdapter;
import com.velnotra.platform.jump.lib.trace.adapter.delegate.ViewHolder;
import com.velnotra.platform.jump.lib.trace.page.service.bean.BasePage;

import java.util.ArrayList;

public class ToolAdapter extends RecyclerViewAdapter<BasePage> {

    public ToolAdapter(Context context, ArrayList<BasePage> mData) {
        super(context, R.layout.item_tool, mData);
    }

    @Override
    protected void convert(ViewHolder holder, BasePage basePage, int position) {
        holder.setText(R.id.name, basePage.getName());
        // getIcon supplies a resource id for the background, not a loaded image.
        holder.setBackgroundRes(R.id.icon, basePage.getIcon());
    }
}
