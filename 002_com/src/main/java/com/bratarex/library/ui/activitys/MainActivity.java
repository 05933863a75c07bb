package com.bratarex.library.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.AddressBookFragment;
import com.bratarex.library.ui.fragments.FoundFragment;
import com.bratarex.library.ui.fragments.IFragment;
import com.bratarex.library.ui.fragments.SessionListFragment;

/**
 * The IM tab host: chats, contacts, discover and me. Each tab's fragment is created when the tab is
 * first chosen and kept (hidden) afterwards; the intent's "title" shows in the chats tab's top bar, the contacts
 * tab's name in its own. An intent with "extra.event" set to "event.logoff" or "event.exit" (sent by the
 * settings page after signing out) closes the host.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    public static final String EXTRA_EVENT = "extra.event";
    private static final String STATE_TAB = "current_tab";

    private static final int[] TAB_IDS = {
            R.id.main_tab_session, R.id.main_tab_contacts, R.id.main_tab_found, R.id.main_tab_me};
    private static final String[] TAGS = {"session", "contacts", "found", "me"};

    private final TextView[] mTabs = new TextView[TAB_IDS.length];
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handleEvent(getIntent())) {
            return;
        }
        setContentView(R.layout.obvalin_activity_main_tabs);
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = (TextView) findViewById(TAB_IDS[i]);
            mTabs[i].setOnClickListener(this);
        }
        mTabs[0].setText(R.string.general_messages);
        mTabs[1].setText(R.string.contacts);
        mTabs[2].setText(R.string.main_tab_found);
        mTabs[3].setText(R.string.self);
        selectTab(savedInstanceState != null ? savedInstanceState.getInt(STATE_TAB, 0) : 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleEvent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, mCurrent);
    }

    /** Closes the host for a sign-out or exit event; returns true when it did. */
    private boolean handleEvent(Intent intent) {
        String event = intent == null ? null : intent.getStringExtra(EXTRA_EVENT);
        if ("event.logoff".equals(event) || "event.exit".equals(event)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
                return;
            }
        }
    }

    private Fragment createFragment(int index) {
        float titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        switch (index) {
            case 1:
                AddressBookFragment contacts = new AddressBookFragment();
                contacts.setTopBar(true, true, getString(R.string.contacts), titleSize, 0, null, null); // the tab's name
                return contacts;
            case 2:
                return new FoundFragment();
            case 3:
                return new IFragment();
            default:
                SessionListFragment sessions = new SessionListFragment();
                String title = getIntent().getStringExtra("title"); // the entry's name (FeManager)
                if (title != null) {
                    sessions.setTopBar(true, true, title, titleSize, 0, null, null);
                }
                return sessions;
        }
    }

    private void selectTab(int index) {
        if (index < 0 || index >= TAB_IDS.length || index == mCurrent) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (f == null) { // added hidden first, so that its own show callback (onHiddenChanged) runs on this show too
                    f = createFragment(i);
                    fm.beginTransaction().add(R.id.main_tab_content, f, TAGS[i]).hide(f).commitNowAllowingStateLoss();
                }
                ft.show(f);
            } else if (f != null) {
                ft.hide(f);
            }
            mTabs[i].setSelected(i == index);
        }
        ft.commitAllowingStateLoss();
        mCurrent = index;
    }
}
