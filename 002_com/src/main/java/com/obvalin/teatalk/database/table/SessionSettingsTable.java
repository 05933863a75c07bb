package com.obvalin.teatalk.database.table;

import android.net.Uri;

/** Per-peer session settings (top flag). Table session_settings of the user database. */
public class SessionSettingsTable {
    public static final String TABLE_NAME = "session_settings";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/session_settings?notify=true");
}
