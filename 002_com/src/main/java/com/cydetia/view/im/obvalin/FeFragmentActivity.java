package com.cydetia.view.im.obvalin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.bratarex.library.ui.fragments.AddressBookFragment;
import com.bratarex.library.ui.fragments.SessionListFragment;

/**
 * Shows one page of the IM library on its own: the session list, or the contacts
 * (EXTRA_PAGE = PAGE_CONTACTS). The intent's "title" becomes the screen title, shown in the page's top bar.
 */
public class FeFragmentActivity extends FragmentActivity {

    public static final String EXTRA_PAGE = "fe_page";
    public static final int PAGE_SESSIONS = 0;
    public static final int PAGE_CONTACTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.view.View.generateViewId());
        setContentView(root);
        String title = getIntent().getStringExtra("title");
        if (title != null) setTitle(title);
        if (savedInstanceState == null) {
            Fragment fragment;
            float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
            if (getIntent().getIntExtra(EXTRA_PAGE, PAGE_SESSIONS) == PAGE_CONTACTS) {
                AddressBookFragment contacts = new AddressBookFragment();
                if (title != null) contacts.setTopBar(true, true, title, size, 0, null, null);
                fragment = contacts;
            } else {
                SessionListFragment sessions = new SessionListFragment();
                if (title != null) sessions.setTopBar(true, true, title, size, 0, null, null);
                fragment = sessions;
            }
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        }
    }
}
