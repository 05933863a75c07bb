package com.cydetia.view.im.obvalin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.bratarex.library.ui.fragments.AddressBookFragment;
import com.bratarex.library.ui.fragments.SessionListFragment;

/**
 * Shows one page of the IM library on its own: the session list, or the contacts
 * (EXTRA_PAGE = PAGE_CONTACTS). The intent's "title" becomes the screen title.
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
            Fragment fragment = getIntent().getIntExtra(EXTRA_PAGE, PAGE_SESSIONS) == PAGE_CONTACTS
                    ? new AddressBookFragment() : new SessionListFragment();
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        }
    }
}
