package com.obvalin.teatalk.database.table;

import android.net.Uri;

/** Public accounts the user follows or has seen. Table PublicTable of the user database. */
public class PublicTable {
    public static final String TABLE_NAME = "PublicTable";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/PublicTable?notify=true");
}
