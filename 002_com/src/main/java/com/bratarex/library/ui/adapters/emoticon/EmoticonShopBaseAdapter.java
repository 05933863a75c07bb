/*
 * Holds the emoticon package list behind a list view and leaves row building to subclasses:
 * getView hands each row to initItemView. setData keeps the caller's list object, and removeItem,
 * addItem, addAll and moveItem change that same list in place. Of these, only moveItem calls
 * notifyDataSetChanged, so callers of the others must refresh the view themselves. The context is
 * held weakly, but the inflater is created from it once, in the constructor.
 */
package com.bratarex.library.ui.adapters.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvalin.teatalk.model.EmoticonPackageBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class EmoticonShopBaseAdapter extends BaseAdapter {
    protected List<EmoticonPackageBean> mEmoticonList = new ArrayList<EmoticonPackageBean>();

    /**
     * Weak reference, so getContext can return null once the context has been collected.
     */
    private WeakReference<Context> mContext = null;

    private LayoutInflater mInflater = null;

    public EmoticonShopBaseAdapter(Context context) {
        if (context == null) {
            throw new NullPointerException("[EmoticonShopBaseAdapter]Context is null....");
        }
        mContext = new WeakReference<Context>(context);
        mInflater = LayoutInflater.from(mContext.get());
    }

    @Override
    public int getCount() {
        // The null check covers setData(null), which stores null as the list.
        return mEmoticonList == null ? 0 : mEmoticonList.size();
    }

    @Override
    public EmoticonPackageBean getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position < mEmoticonList.size()) {
            return mEmoticonList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initItemView(position, convertView, parent);
    }

    protected abstract View initItemView(int position, View convertView, ViewGroup parent);

    public void setData(List<EmoticonPackageBean> models) {
        this.mEmoticonList = models;
    }

    public void removeItem(int index) {
        mEmoticonList.remove(index);
    }

    /**
     * Moves the item at fromIndex to toIndex, shifting the local sequence values
     * of the items in between.
     */
    public void moveItem(int fromIndex, int toIndex) {
        EmoticonPackageBean bean = null;
        int i = 0;
        int eachOtherLocalSequence = 0;

        // Every item from toIndex back toward fromIndex takes its neighbour's sequence, and the
        // moved item takes toIndex's old one. Example: sequences A10 B20 C30 D40, move 0 to 2: C
        // gets 20, B gets 10, A gets 30, and the list becomes B10 C20 A30 D40, so the sequences
        // stay in list order.
        eachOtherLocalSequence = mEmoticonList.get(toIndex).getLocalSequence();

        // Step is -1 when moving forward and +1 when moving backward, so the loop always walks
        // from toIndex toward fromIndex.
        int inteval = toIndex > fromIndex ? -1 : 1;
        for (i = toIndex; inteval < 0 ? i > fromIndex : i < fromIndex; i += inteval) {
            bean = mEmoticonList.get(i);
            bean.setLocalSequence(mEmoticonList.get(i + inteval).getLocalSequence());
        }

        bean = mEmoticonList.get(fromIndex);
        bean.setLocalSequence(eachOtherLocalSequence);
        // Removal comes before insertion, so toIndex counts positions in the shortened list and
        // the item ends up at toIndex in the final list.
        mEmoticonList.remove(fromIndex);
        mEmoticonList.add(toIndex, bean);
        notifyDataSetChanged();
    }

    public List<EmoticonPackageBean> getData() {
        return this.mEmoticonList;
    }

    protected Context getContext() {
        return mContext.get();
    }

    protected LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    protected void addItem(EmoticonPackageBean bean) {
        this.mEmoticonList.add(bean);
    }

    protected void addAll(List<EmoticonPackageBean> models) {
        this.mEmoticonList.addAll(models);
    }

}
