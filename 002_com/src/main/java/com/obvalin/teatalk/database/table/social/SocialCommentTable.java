package com.obvalin.teatalk.database.table.social;

import android.net.Uri;

/** Comments, praises and @-mentions of topics. Table social_comment of the user database. */
public class SocialCommentTable {
    public static final String TABLE_NAME = "social_comment";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/social_comment?notify=true");
}
