/*
 * Callback delivering one page, whether more exist, and an insertion index.
 */
package com.bratarex.library.ui.activitys.contactselector.ui;

public interface ISelectorGetListResult<T> {
	public void onComplete(T data, boolean hasMore,int index);
}
