/*
 * RecyclerView adapter that shows a portrait for each selected item. Its list is static, so all
 * adapter instances share the same selection. addItem and removeItem change that list, resize the
 * RecyclerView and then notify it. With more than six items the view width is fixed to six 36dp
 * slots and scrolled to the last item; otherwise the width wraps the content.
 */
package com.bratarex.library.ui.activitys.contactselector.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.cake.uikit.R;
import com.bratarex.library.ui.viewsupport.CakePortraitView;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectedListAdapter extends RecyclerView.Adapter<ContactSelectedListAdapter.ViewHolder> {

    private static final int MAX_ITEM_COUNT_TO_SHOW = 6;

    private Context mContext;
    private LayoutInflater mInflater;
    private RecyclerView mRecyclerView;

    /**
     * Static, so the list outlives any single adapter and is shared by every instance.
     */
    private static List<ContactSelectedItem> mList = new ArrayList<>();

    public ContactSelectedListAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRecyclerView = recyclerView;
    }

    private void setRecyclerViewWidth() {
        // For example, 7 items set the width to dip2px of 216 and scroll to position 6, while 6
        // items set WRAP_CONTENT.
        if (mList.size() > MAX_ITEM_COUNT_TO_SHOW) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.width = DipPixUtil.dip2px(mContext, 36 * MAX_ITEM_COUNT_TO_SHOW);
            mRecyclerView.setLayoutParams(params);
            mRecyclerView.scrollToPosition(mList.size() - 1);
        } else {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecyclerView.setLayoutParams(params);
        }
    }

    /**
     * Does not notify the adapter or reset the width, so the caller has to refresh the
     * RecyclerView afterwards.
     */
    public void clear() {
        mList.clear();
    }

    public void addItem(ContactSelectedItem item) {
        mList.add(item);
        // The width is adjusted before the insertion is announced, so the new item appears in the
        // resized view.
        setRecyclerViewWidth();
        notifyItemInserted(mList.size() - 1);
    }

    public void removeItem(ContactSelectedItem item) {
        int index = -1;
        for (ContactSelectedItem i : mList) {
            // Entries match by the id each item's own provider reports rather than by object
            // identity, so a new ContactSelectedItem wrapping the same data still removes the
            // shown entry. Only the first match is removed, and the break stops the loop right
            // after the list is changed.
            if (i.provider.getItemId(i.data) == item.provider.getItemId(item.data)) {
                index = mList.indexOf(i);
                mList.remove(index);
                break;
            }
        }
        setRecyclerViewWidth();
        // When nothing matched, index stays -1 and no removal is announced, though the width is
        // still recomputed.
        if (index != -1) {
            notifyItemRemoved(index);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.obvalin_contact_selector_selected_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        vh.view = (CakePortraitView) v.findViewById(R.id.portrait);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactSelectedItem item = mList.get(position);
        // A null portrait type makes the view INVISIBLE, which keeps its slot in the layout.
        if (item.provider.getPortraitType(item.data) != null) {
            holder.view.setVisibility(View.VISIBLE);
            holder.view.setPortrait(item.provider.getPortraitType(item.data), item.provider.getItemId(item.data));
        } else {
            holder.view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CakePortraitView view;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
