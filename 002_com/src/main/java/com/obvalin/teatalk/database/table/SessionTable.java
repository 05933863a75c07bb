/*
 * Defines the session table: one row per session_id, the text primary key, with the peer and
 * member ids, mobile number, name, type, an is_top flag and counters.
 */
package com.obvalin.teatalk.database.table;

import android.net.Uri;

public class SessionTable {

    public static final String TABLE_NAME = "session";

    public static final String SESSION_ID = "session_id";
    public static final String SESSION_TYPE = "session_type";
    public static final String SESSION_NAME = "name";
    public static final String SESSION_IS_TOP = "is_top";
    //对方user_id对应
    public static final String SESSION_PEERID = "peerid";
    public static final String SESSION_MOBILE_NUMBER = "mobile_number";
    //多人聊天用户user_ids
    public static final String SESSION_USER_IDS = "user_ids";
    public static final String SESSION_IS_SHOW = "is_show";
    public static final String SESSION_MAX_VERSION = "max_version";
    public static final String SESSION_RECEIVE_STATUS = "receive_status";
    public static final String SESSION_UNREAD_COUNT = "unread_count";
    public static final String SESSION_BURN_UNREAD_COUNT = "burn_unread_count";

    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/session?notify=true");
    /**
     * Defaults apply when an insert omits the column: is_show and receive_status start at 1, while
     * max_version and both unread counts start at 0. is_top, name and the id columns stay NULL
     * unless given. Inserting an existing session_id violates the primary key unless a conflict
     * clause is used.
     */
    public static final String TABLE_SQL = "CREATE TABLE IF NOT EXISTS session (session_id TEXT PRIMARY KEY,"
            + "peerid INT64,"
            + "mobile_number TEXT,"
            + "session_type INTEGER,"
            + "name TEXT,"
            + "user_ids TEXT,"
            + "is_top INTEGER,"
            + "is_show INTEGER DEFAULT 1 ,"
            + "max_version INT64 DEFAULT 0,"
            + "receive_status INTEGER DEFAULT 1,"
            + "unread_count INTEGER DEFAULT 0,"
            + "burn_unread_count INTEGER DEFAULT 0"
            + ");";

}
