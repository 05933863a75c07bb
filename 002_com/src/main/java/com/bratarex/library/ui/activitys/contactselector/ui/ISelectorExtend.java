/*
 * Callbacks through which a host extends the selector screen: it is notified of items selected or
 * unselected, supplies top-view and search-field resource ids, and reacts to mode changes and
 * finishing.
 */
package com.bratarex.library.ui.activitys.contactselector.ui;

import android.content.Context;
import android.view.View;

import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;

import java.util.List;

public interface ISelectorExtend {
	public void onItemsSelected(Context context, BaseDataProvider provider,
                                   List selectedDatas);

	public void onItemsUnSelected(Context context, BaseDataProvider provider,
                                     List selectedDatas);

	public int getTopViewResId(Context context);

	public void onTopViewInflated(Context context, View view);

	public void onSelectorModeChanged(Context context, boolean multiMode);

	public void onSelectorFinish();

   public int getSearchEditTextResId(Context context);

	
}
