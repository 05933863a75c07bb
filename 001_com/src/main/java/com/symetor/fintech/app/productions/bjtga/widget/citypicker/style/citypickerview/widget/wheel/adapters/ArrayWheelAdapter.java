/*
 * Serves a List as wheel text: the item count is the list size, and each element is returned as is
 * when it is a CharSequence, otherwise through toString.
 */
package com.symetor.fintech.app.productions.bjtga.widget.citypicker.style.citypickerview.widget.wheel.adapters;

import android.content.Context;

import java.util.List;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// items
	private List<T> items;

	public ArrayWheelAdapter(Context context, List<T> items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes, such as -1 or size, return null instead of throwing.
		if (index >= 0 && index < items.size()) {
			T item = items.get(index);
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}
}
