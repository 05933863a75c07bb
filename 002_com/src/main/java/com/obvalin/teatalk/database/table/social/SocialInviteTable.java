package com.obvalin.teatalk.database.table.social;

import android.net.Uri;

/** Social friend invitations sent. Table social_invite of the user database. */
public class SocialInviteTable {
    public static final String TABLE_NAME = "social_invite";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/social_invite?notify=true");
}
