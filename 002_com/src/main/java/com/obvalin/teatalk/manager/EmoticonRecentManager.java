package com.obvalin.teatalk.manager;

import android.content.ContentResolver;

/**
 * Holder for the recently used emoticons (table emoticon_recent); created with the application
 * context's resolver. No recent-list operation is used by the app at present.
 */
public class EmoticonRecentManager {

    private final ContentResolver mResolver;

    public EmoticonRecentManager(ContentResolver resolver) {
        mResolver = resolver;
    }
}
