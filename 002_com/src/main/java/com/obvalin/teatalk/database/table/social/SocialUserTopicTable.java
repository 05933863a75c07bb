package com.obvalin.teatalk.database.table.social;

import android.net.Uri;

/** Topic ids per user with their versions. Table social_user_topic of the user database. */
public class SocialUserTopicTable {
    public static final String TABLE_NAME = "social_user_topic";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/social_user_topic?notify=true");
}
