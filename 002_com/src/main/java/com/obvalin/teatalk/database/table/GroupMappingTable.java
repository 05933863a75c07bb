/*
 * Names the group_mapping table, its columns, content URI and create statement. The composite
 * primary key on group_id and user_id allows one row per member per group, holding that member's
 * nickname in the group.
 */
package com.obvalin.teatalk.database.table;

import android.net.Uri;

public class GroupMappingTable {
    public static final String TABLE_NAME = "group_mapping";
    public static final String GROUP_ID = "group_id";
    public static final String USER_ID = "user_id";
    public static final String USER_NICKNAME = "user_nickname";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/group_mapping?notify=true");
    public static final String TABLE_SQL = "CREATE TABLE IF NOT EXISTS group_mapping (group_id INT64,user_id INT64,user_nickname TEXT, PRIMARY KEY(group_id, user_id));";
}
