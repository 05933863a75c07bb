package com.obvalin.teatalk.manager;

import android.content.ContentResolver;

/** UI-side manager of the organize notices, created on first use by RCSAppContext. */
public class OrgNotifyManager {

    private final ContentResolver mCr;

    public OrgNotifyManager(ContentResolver cr) {
        mCr = cr;
    }
}
