/*
 * Feeds a grid of attachment actions from an int[][] table, one row per cell, binding an icon and
 * a label into each cell and leaving a ViewHolder on the cell's tag so that code reading the tag
 * can tell which action the cell stands for.
 */
package com.bratarex.library.ui.fragments.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarex.library.R;

public class AttachmentPanelAdater extends BaseAdapter {

    /**
     * Each row must hold at least three ints: [0] the action id, [1] a drawable resource for the
     * icon, and [2] a string resource id, which TextView.setText(int) resolves as a resource.
     */
    int[][] data;

    int[] curData;

    private boolean mIsFreeSms;

    /**
     * This swaps the rows without notifying, so the caller must call notifyDataSetChanged before
     * the grid shows them.
     */
    public void setData(int[][] data) {
        this.data = data;
    }

    public AttachmentPanelAdater(Context c, int[][] data) {
        this.data = data;
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setIsFreeSms(boolean isFreeSms) {
        mIsFreeSms = isFreeSms;
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        return data[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        curData = data[position];

        // A new cell gets a fresh holder stored as its tag. A recycled cell reuses its holder, but
        // actionId must be overwritten because it still carries the id of the row it showed last.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.obvalin_grid_item_attachment, null);
            mViewHolder = new ViewHolder();
            mViewHolder.findIdsAndSetTags(curData[0], convertView);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            mViewHolder.actionId = curData[0];
        }

        mViewHolder.icon.setImageResource(curData[1]);
        mViewHolder.name.setText(curData[2]);
        return convertView;
    }

    ViewHolder mViewHolder;

    public class ViewHolder {
        TextView name;
        ImageView icon;
        public int actionId;

        public void findIdsAndSetTags(int actionId, View itemView) {
            this.actionId = actionId;
            this.name = (TextView) itemView.findViewById(R.id.grid_item_attachment_name);
            this.icon = (ImageView) itemView.findViewById(R.id.grid_item_attachment_icon);
            itemView.setTag(this);
        }
    }

    private Context mContext = null;
    private LayoutInflater mInflater = null;

}
