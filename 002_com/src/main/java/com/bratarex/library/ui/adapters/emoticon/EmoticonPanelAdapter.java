/*
 * A ViewPager adapter whose pages are prebuilt views held in a list; instantiateItem attaches the
 * stored view and destroyItem detaches it. getItemPosition returns POSITION_NONE for views no
 * longer in the list, so a data change makes the pager drop them. Only clear requests that change
 * itself, so after addItem or the remove methods the caller has to call notifyDataSetChanged.
 */
package com.bratarex.library.ui.adapters.emoticon;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.api.utils.FinLog;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPanelAdapter extends PagerAdapter {

    private static final String TAG = EmoticonPanelAdapter.class.getSimpleName();

    private List<View> mViewList = new ArrayList<View>();

    public EmoticonPanelAdapter() {

    }

    /**
     * The given list is kept, not copied, so clear and the remove methods change the caller's
     * list.
     */
    public EmoticonPanelAdapter(List<View> list) {
        if (list != null) {
            mViewList = list;
        } else {
            FinLog.e(TAG, "List is null!");
        }
    }

    public void setData(List<View> list) {
        if (list != null) {
            mViewList = list;
        } else {
            FinLog.e(TAG, "setData-> List is null!");
        }
    }

    public void clear() {
        mViewList.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加Item
     */
    public void addItem(View view) {
        if (view != null) {
            mViewList.add(view);
        } else {
            FinLog.e(TAG, "addItem-> View is null!");
        }
    }

    /**
     * 获取Item
     */
    public View getItem(int position) {
        View v = null;
        if (position >= 0 && position < mViewList.size()) {
            v = mViewList.get(position);
        } else {
            FinLog.d(TAG, "getItem-> IndexOutOfBoundsException " + position);
        }

        return v;
    }

    /**
     * 删除Item
     */
    public void removeItem(int index) {
        if (index >= 0 && index < mViewList.size()) {
            mViewList.remove(index);
        } else {
            FinLog.e(TAG, "removeItem-> IndexOutOfBoundsException " + index);
        }
    }

    /**
     * Removes every page from index start to the end, walking backwards so earlier indexes stay
     * valid. With 5 pages and start 2 it removes 4, 3 and 2 and leaves 2 pages; a start at or past
     * the size removes nothing.
     */
    public void removeItems(int start) {
        if (start < mViewList.size()) {
            for (int i = mViewList.size() - 1; i >= start; i--) {
                mViewList.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mViewList.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // The stored view is added as is, so it must not already have a parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
