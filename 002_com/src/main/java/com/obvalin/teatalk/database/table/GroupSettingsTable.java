/*
 * Names the group_settings table, its content URI and create statement: one row per group, keyed
 * by group_id, with an integer show_nickname setting.
 */
package com.obvalin.teatalk.database.table;

import android.net.Uri;

public class GroupSettingsTable {
    public static final String TABLE_NAME = "group_settings";
    public static final String GROUP_ID = "group_id";
    public static final String SHOW_NICKNAME = "show_nickname";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/group_settings?notify=true");
    public static final String TABLE_SQL = "CREATE TABLE IF NOT EXISTS group_settings (group_id INT64 PRIMARY KEY,show_nickname INTEGER);";
}
