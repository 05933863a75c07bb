package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.obvalin.teatalkavsdk.content.InnerProvider;

/**
 * Usage events of the SDK (table buried_point of the user database, created on first use): the
 * event key, times, session, sequences, type, task and extra text.
 */
public class BuriedPointDAO {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/buried_point?notify=true");
    private static volatile boolean sCreated;

    private static void ensureTable() {
        if (!sCreated) {
            InnerProvider.execSQL(CONTENT_URI, "CREATE TABLE IF NOT EXISTS buried_point (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "event_key TEXT, start_time INT64, session_id INT64, local_sequence INT64, sequence INT64,"
                    + "type INTEGER, task_id INT64, end_time INT64, extra TEXT)");
            sCreated = true;
        }
    }

    public static void updateBuriedPoint(ContentResolver resolver, String key, long startTime, long sessionId,
            long localSequence, long sequence, int type, long taskId, long endTime, String extra) {
        ensureTable();
        ContentValues cv = new ContentValues();
        cv.put("event_key", key);
        cv.put("start_time", startTime);
        cv.put("session_id", sessionId);
        cv.put("local_sequence", localSequence);
        cv.put("sequence", sequence);
        cv.put("type", type);
        cv.put("task_id", taskId);
        cv.put("end_time", endTime);
        cv.put("extra", extra);
        InnerProvider.insert(CONTENT_URI, cv);
    }
}
