package com.obvalin.teatalk.database.table;

import android.net.Uri;

/** Organize rows (one per organize). Table Organize of the user database. */
public class OrganizeTable {
    public static final String TABLE_NAME = "Organize";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/Organize?notify=true");
}
