/*
 * Defines the session_info table, holding per peer an unread count, highest sequence, status and
 * last-read timestamp. peer_id is not declared a key, so the schema does not stop several rows for
 * the same peer.
 */
package com.obvalin.teatalk.database.table;

import android.net.Uri;

public class SessionInfoTable {

	public static final String TABLE_NAME = "session_info";

	public static final String PEER_ID = "peer_id";
	public static final String UNREAD_COUNT = "unread_count";
	public static final String MAX_SEQUENCE = "max_sequence";
	public static final String STATUS = "status";
	public static final String LAST_READ_TIMESTAMP = "last_read_timestamp";

	public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/session_info?notify=true");
	public static final String TABLE_SQL = "CREATE TABLE IF NOT EXISTS session_info (peer_id INT64,unread_count INTEGER,max_sequence INT64,status INTEGER,"
			+ " last_read_timestamp INT64);";
}
