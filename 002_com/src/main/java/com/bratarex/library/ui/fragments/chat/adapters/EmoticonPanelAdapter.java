/*
 * Serves ready-made pages to a ViewPager, using each View itself as the page key. A page is added
 * to the container when instantiated and removed when destroyed, but it stays in the list until
 * removed explicitly. Only clear() notifies the pager, so after addItem, removeItem or removeItems
 * the caller must call notifyDataSetChanged.
 */
package com.bratarex.library.ui.fragments.chat.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.api.utils.FinLog;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPanelAdapter extends PagerAdapter {
    
    private static final String TAG = EmoticonPanelAdapter.class.getSimpleName();
    /**
     * This starts empty, so passing a null list still leaves a usable adapter. A non-null list is
     * kept by reference, not copied.
     */
    private List<View> mViewList = new ArrayList<View>();
    
    public EmoticonPanelAdapter(){
        
    }
    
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


    public void addItem(View v) {
        if(v != null) {
            mViewList.add(v);
        } else {
            FinLog.e(TAG, "addItem-> View is null!");
        }
    }
    
    public View getItem(int index){
        if (index < 0 || index >= mViewList.size()) {
            FinLog.d(TAG, "getItem-> IndexOutOfBoundsException " + String.valueOf(index));
            return null;
        }
        return mViewList.get(index);
    }

    public void removeItem(int index) {
        if (index < 0 || index >= mViewList.size()) {
            FinLog.e(TAG, "removeItem-> IndexOutOfBoundsException " + String.valueOf(index));
        } else {
            mViewList.remove(index);
        }
    }
    
    /**
     * This drops every page from index to the end, walking backward so the remaining indices stay
     * valid. With five pages and index 2 it removes 4, then 3, then 2. An index at or past the end
     * does nothing.
     */
    public void removeItems(int index) {
        if(index < mViewList.size()) {
            for(int i = mViewList.size() - 1; i >= index; i--) {
                mViewList.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    /**
     * POSITION_NONE for a view no longer in the list makes the pager destroy that page on the next
     * notifyDataSetChanged.
     */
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
    public Object instantiateItem(ViewGroup container, int position){
        // The view must have no parent yet, because ViewGroup.addView throws for a child that is
        // already attached.
        View v = mViewList.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
