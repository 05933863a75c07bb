/*
 * Callback interface with a single no-argument add method.
 */
package com.bratarex.library.ui.activitys.tags;

public interface OnAddClickListener {
    public void onAddClick();
}
