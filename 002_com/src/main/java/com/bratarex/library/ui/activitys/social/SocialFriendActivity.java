/*
 * Shows another user's social page by reusing SocialPersonalActivity with isPersonal false. The
 * user ID arrives in the PARAM_USER extra, and getTopicsContact supplies the contact the parent
 * works with.
 */
package com.bratarex.library.ui.activitys.social;

import android.content.Context;
import android.content.Intent;

import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;

public class SocialFriendActivity extends SocialPersonalActivity {
    private static final String PARAM_USER = "PARAM_USER";

    public static void show(Context ctx, long userID) {
        Intent intent = new Intent();
        intent.setClass(ctx, SocialFriendActivity.class);
        intent.putExtra(PARAM_USER, userID);

        ctx.startActivity(intent);
    }

    @Override
    protected boolean isPersonal() {
        return false;
    }

    @Override
    protected void initParams() {
        Intent i = getIntent();
        // A missing extra gives user ID 0.
        long userD = i.getLongExtra(PARAM_USER, 0);
        mContact = Contacts.inst().get_contact_detail(userD);
        // A user absent from the contact list gets a placeholder contact that holds only the ID,
        // so mContact is never null after this.
        if (mContact == null) {
            mContact = new TContact();
            mContact.setUserId(userD);
        }
    }

    private TContact mContact;
    /**
     * mContact is dereferenced here, so initParams must have run first. The contact is refreshed
     * before super.onResume so the parent reads the newest details.
     */
    @Override
    protected void onResume() {
        // keep the placeholder contact when the user is not in the contact list
        TContact contact = Contacts.inst().get_contact_detail(mContact.getUserId());
        if (contact != null) {
            mContact = contact;
        }
        super.onResume();
    }
    @Override
    protected TContact getTopicsContact() {
        return mContact;
    }

}
