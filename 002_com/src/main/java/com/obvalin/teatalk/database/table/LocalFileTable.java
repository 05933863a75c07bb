/*
 * Defines local_file_table, pairing a file_id with a file_path. Neither column is a key, so one
 * file_id may appear in several rows.
 */
package com.obvalin.teatalk.database.table;

import android.net.Uri;

public class LocalFileTable
{

    public static final String TABLE_NAME = "local_file_table";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/local_file_table?notify=true");

    public static final String FILE_ID = "file_id";
    public static final String FILE_PATH = "file_path";
    public static final String TABLE_SQL = "CREATE TABLE IF NOT EXISTS local_file_table (file_id TEXT,file_path TEXT);";
}
