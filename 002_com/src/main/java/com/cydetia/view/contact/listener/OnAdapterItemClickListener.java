/*
 * Callback an adapter uses to report a click on a whole item or on its text, passing the item.
 */
package com.cydetia.view.contact.listener;

public interface OnAdapterItemClickListener<T> {

	public void onAdapterItemClick(T object);

	public void onTextInClick(T object);

}
