/*
 * Adds a horizontal strip of chosen items above the selector list. onTopViewInflated creates the
 * RecyclerView and its adapter. The select and unselect callbacks then add or remove items,
 * onSelectorModeChanged shows or hides the strip, and onSelectorFinish clears it.
 * onTopViewInflated must run before the mode and selection callbacks, because they use the fields
 * it sets.
 */
package com.bratarex.library.ui.activitys.contactselector.provider;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvalin.cake.uikit.R;
import com.bratarex.library.ui.activitys.contactselector.ui.ContactSelectedItem;
import com.bratarex.library.ui.activitys.contactselector.ui.ContactSelectedListAdapter;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorExtend;

import java.util.Iterator;
import java.util.List;

public abstract class CakeBaseProvider<T, K> extends BaseDataProvider<T, K>
        implements ISelectorExtend {

    private ContactSelectedListAdapter mSelectedListAdapter;

    @Override
    public int getTopViewResId(Context context) {
        return R.layout.obvalin_common_provider_search;
    }


    @Override
    public void onTopViewInflated(Context context, View view) {
        mSelectedListView = (RecyclerView) view.findViewById(R.id.selected_listView);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectedListView.setLayoutManager(manager);

        mSelectedListAdapter = new ContactSelectedListAdapter(context, mSelectedListView);
        mSelectedListView.setAdapter(mSelectedListAdapter);
        mSelectedListView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public int getSearchEditTextResId(Context context) {
        return R.id.search_edittext;
    }

    @Override
    public void onSelectorModeChanged(Context c, boolean isSelectorMode) {
        mSelectedListView.setVisibility(isSelectorMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemsSelected(Context context, BaseDataProvider dataProvider,
                                List selectDatas) {
        // Each selected key is turned into its item through dataProvider.getData, so the keys must
        // already be cached by that provider.
        if (!selectDatas.isEmpty()) {
            Iterator<?> it = selectDatas.iterator();
            while (it.hasNext()) {
                Object key = it.next();
                ContactSelectedItem selectItem = new ContactSelectedItem(dataProvider, dataProvider.getData(key));
                mSelectedListAdapter.addItem(selectItem);
            }
        }
        // The adapter is refreshed even when the list is empty.
        mSelectedListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemsUnSelected(Context context, BaseDataProvider dataProvider,
                                  List unSelectDatas) {
        if (!unSelectDatas.isEmpty()) {
            Iterator<?> it = unSelectDatas.iterator();
            while (it.hasNext()) {
                Object key = it.next();
                // Unlike the selection path, the item is built from the raw key and not from a
                // cached item.
                ContactSelectedItem selectItem = new ContactSelectedItem(dataProvider, key);
                mSelectedListAdapter.removeItem(selectItem);
            }
        }
        mSelectedListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectorFinish() {
        // Checks for null because the selector may finish before the top view was ever inflated.
        if (mSelectedListAdapter != null) {
            mSelectedListAdapter.clear();
        }
    }

    private RecyclerView mSelectedListView;
}
