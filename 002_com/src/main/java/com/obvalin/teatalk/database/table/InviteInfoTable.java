/*
 * Defines the invite_info table, with one record per user_id as the primary key. Each record holds
 * an integer type, a datetime stored as a 64-bit integer, an rcs_name text and an is_read integer,
 * and a second insert for the same user_id conflicts with the key.
 */
package com.obvalin.teatalk.database.table;

import android.net.Uri;

public class InviteInfoTable {
    public static final String TABLE_NAME = "invite_info";
    
    public static final String USER_ID = "user_id";
    public static final String RCS_NAME = "rcs_name";
    public static final String DATETIME = "datetime";
    public static final String TYPE = "type";
    public static final String IS_READ = "is_read";

    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/invite_info?notify=true");
    public static final String TABLE_SQL = "CREATE TABLE IF NOT EXISTS invite_info (user_id INT64 PRIMARY KEY," +
            "type INTEGER," +
            "datetime INT64," +
            "rcs_name TEXT," +
            "is_read INTEGER);";
}
