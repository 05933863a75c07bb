/*
 * Generic RecyclerView adapter that keeps items in a list and hands their display to abstract
 * RvViewHolder subclasses through setData. Items that are ItemType wrappers choose their own view
 * type, which lets one list mix titles, dividers and entries. The list mutators change only the
 * data and never notify the RecyclerView, so callers must call the notify methods afterwards.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RvAdapter<M> extends RecyclerView.Adapter<RvAdapter.RvViewHolder<M>> {

    List<M> dataList = new ArrayList<>();

    @Override
    @NonNull
    public abstract RvViewHolder<M> onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RvViewHolder<M> holder, int position) {
        // A count above the list size, from a subclass that overrides getItemCount, binds null
        // instead of throwing.
        if (position < dataList.size())
            holder.setData(position, dataList.get(position));
        else
            holder.setData(position, null);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are not ItemType fall back to the default type 0, which is the same number as
        // TYPE_TITLE.
        return getItem(position) instanceof ItemType ? ((ItemType) getItem(position)).getType() : super.getItemViewType(position);
    }





    /**
     * The add methods ignore null arguments, so null never enters the list through them.
     */
    public void addAll(List<M> list) {
        if (list != null)
            dataList.addAll(list);
    }

    public void addAll(M[] list) {
        if (list != null)
            Collections.addAll(dataList,list);
    }

    public void clear() {
        dataList.clear();
    }

    public void add(M data) {
        if (data != null)
            dataList.add(data);
    }

    public void add(int index, M data) {
        if (data != null)
            dataList.add(index, data);
    }

    public M removeAt(int index) {
        return dataList.remove(index);
    }

    /**
     * Removes and then reinserts at the same index, so index must be below the size; unlike add,
     * it stores null data.
     */
    public M replace(int index, M data) {
        M old = dataList.remove(index);
        dataList.add(index, data);
        return old;
    }

    public M getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Returns the live list, so changes made through it also bypass notification.
     */
    public List<M> getAllData() {
        return dataList;
    }

    public boolean isEmpty() {
        return dataList == null || dataList.isEmpty();
    }

    /**
     * Base holder that can make the whole item clickable and forwards taps to onItemClick.
     */
    public static abstract class RvViewHolder<M> extends RecyclerView.ViewHolder {
        public RvViewHolder(View itemView) {
            super(itemView);
            // isItemClickable runs during construction, before subclass fields are set, so an
            // override should return a constant. clickListener is already assigned here because
            // field initializers run right after super.
            if (isItemClickable()) itemView.setOnClickListener(clickListener);
        }

        public RvViewHolder(ViewGroup parent, int layoutId) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        public void setData(int position, M data) {

        }

        public M getData(int position) {
            return null;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder has no
                // current adapter position, so overrides should check for it.
                onItemClick(getAdapterPosition());
            }
        };

        public void onItemClick(int position) {
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public boolean isItemClickable() {
            return true;
        }


    }

    /**
     * Wrapper that pairs a view type with optional data and an extra payload; getItemViewType
     * reads its type.
     */
    public static class ItemType {
        public static final int TYPE_TITLE = 0;
        public static final int TYPE_ITEM = 1;
        public static final int TYPE_DIVIDER = 2;
        public static final int TYPE_ADD = 3;
        public static final int TYPE_EMPTY = 4;

        public int type;

        public ItemType(int type) {
            this.type = type;
        }

        public ItemType(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        public ItemType(int type, Object data, Object extra) {
            this.type = type;
            this.data = data;
            this.extra = extra;
        }

        Object data = null;
        Object extra = null;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }
    }

    public int itemPosition = -1;

}
