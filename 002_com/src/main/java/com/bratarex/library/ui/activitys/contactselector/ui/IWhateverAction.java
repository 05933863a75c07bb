/*
 * A custom action row: it supplies its layout, is given the inflated view, and handles clicks.
 */
package com.bratarex.library.ui.activitys.contactselector.ui;

import android.content.Context;
import android.view.View;

public interface IWhateverAction {
	public int getLayoutResId(Context context);

	public void onViewInflated(Context context, View view);

	public void onClicked(Context context, View view);
}
