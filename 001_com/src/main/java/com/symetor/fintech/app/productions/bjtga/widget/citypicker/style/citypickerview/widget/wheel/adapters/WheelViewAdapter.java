package com.symetor.fintech.app.productions.bjtga.widget.citypicker.style.citypickerview.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Get a View that displays the data at the specified position.
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item view
	 */
	View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Get a View that displays an empty wheel item placed before the first or after
	 * the last wheel item.
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Registers an observer that is notified when the data changes
	 * @param observer the observer to register
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer previously registered with {@link #registerDataSetObserver(DataSetObserver)}.
	 * @param observer the observer to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
