package com.cydetia.view.im.obvalin;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.bratarex.library.ui.fragments.AddressBookFragment;

/**
 * Shows the contacts page of the IM library on its own (FeManager.enterContactsPage). The intent's
 * "title" becomes the screen title, shown in the page's top bar.
 */
public class FeFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.view.View.generateViewId());
        setContentView(root);
        String title = getIntent().getStringExtra("title");
        if (title != null) setTitle(title);
        if (savedInstanceState == null) {
            AddressBookFragment contacts = new AddressBookFragment();
            if (title != null) contacts.setTopBar(true, true, title,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()), 0, null, null);
            getSupportFragmentManager().beginTransaction().add(root.getId(), contacts).commit();
        }
    }
}
