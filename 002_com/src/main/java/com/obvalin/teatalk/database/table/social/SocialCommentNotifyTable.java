package com.obvalin.teatalk.database.table.social;

import android.net.Uri;

/** Comment and praise notifications shown in the notice list. Table social_comment_notify of the user database. */
public class SocialCommentNotifyTable {
    public static final String TABLE_NAME = "social_comment_notify";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/social_comment_notify?notify=true");
}
