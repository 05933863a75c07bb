package com.obvalin.teatalk.database.table.social;

import android.net.Uri;

/** Topic contents. Table social_topic_info of the user database. */
public class SocialTopicInfoTable {
    public static final String TABLE_NAME = "social_topic_info";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/social_topic_info?notify=true");
}
