package com.obvalin.teatalk.database.table.social;

import android.net.Uri;

/** Topic ids of the friends timeline with their versions. Table social_topic of the user database. */
public class SocialTopicTable {
    public static final String TABLE_NAME = "social_topic";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/social_topic?notify=true");
}
