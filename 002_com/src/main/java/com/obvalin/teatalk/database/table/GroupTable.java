/*
 * Holds the column names, content URI and create statement for the table named RCSGroup. Each
 * group_id appears at most once, since it is the primary key.
 */
package com.obvalin.teatalk.database.table;

import android.net.Uri;

public class GroupTable {

    public static final String TABLE_NAME = "RCSGroup";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_MAX_COUNT = "group_max_count";
    public static final String GROUP_VERSION = "group_version";
    public static final String GROUP_CREATOR_ID = "group_creator_id";
    public static final String GROUP_MESSAGE_TYPE = "group_message_type";
    public static final String GROUP_IS_TOP = "group_is_top";
    public static final String GROUP_INTRO = "group_intro";
    public static final String GROUP_NICK_NAME = "group_nickname";
    public static final String SHOW_NICKNAME = "show_nickname";

    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/RCSGroup?notify=true");
    /**
     * Columns declared INT64 get SQLite's INTEGER affinity because the type name contains INT. The
     * statement lists columns in a different order from the constants, which does not matter when
     * columns are read by name.
     */
    public static final String TABLE_SQL = "CREATE TABLE IF NOT EXISTS RCSGroup (group_id INT64 PRIMARY KEY,group_name TEXT,"
            + "group_max_count INTEGER,group_version INT64,group_creator_id INT64,group_message_type INTEGER,"
            + "group_is_top INTEGER,group_intro TEXT,group_nickname TEXT,show_nickname INTEGER);";


}
