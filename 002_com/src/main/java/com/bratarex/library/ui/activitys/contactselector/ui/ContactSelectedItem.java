/*
 * Pairs a selected data object with the BaseDataProvider that supplies its id and portrait type
 * for ContactSelectedListAdapter.
 */
package com.bratarex.library.ui.activitys.contactselector.ui;

import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;

public class ContactSelectedItem {
    public BaseDataProvider provider;
    public Object data;

    public ContactSelectedItem(BaseDataProvider provider, Object data) {
        this.provider = provider;
        this.data = data;
    }
}
