package com.obvalin.teatalk.database.table.social;

import android.net.Uri;

/** Social-circle friends. Table social_contact of the user database. */
public class SocialContactTable {
    public static final String TABLE_NAME = "social_contact";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/social_contact?notify=true");
}
