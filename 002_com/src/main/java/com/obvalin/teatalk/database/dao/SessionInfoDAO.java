package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalkavsdk.content.InnerProvider;

/**
 * Server-side state of a conversation (table session_info: peer_id, unread_count, max_sequence,
 * status, last_read_timestamp). From the UI process the calls go to the core.
 */
public class SessionInfoDAO {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/session_info?notify=true");

    private static long getLong(long peerId, String column) {
        Cursor c = InnerProvider.query(CONTENT_URI, new String[]{column}, "peer_id=?",
                new String[]{String.valueOf(peerId)}, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private static void put(long peerId, String column, long value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        String[] args = {String.valueOf(peerId)};
        if (InnerProvider.update(CONTENT_URI, cv, "peer_id=?", args) <= 0) {
            cv.put("peer_id", peerId);
            InnerProvider.insert(CONTENT_URI, cv);
        }
    }

    public static int getUnreadCount(ContentResolver resolver, long peerId) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getUnreadCountSessionInfoDAO(peerId);
        }
        return (int) getLong(peerId, "unread_count");
    }

    public static void updateUnreadCount(ContentResolver resolver, long peerId, int count) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().updateUnreadCountSessionInfoDAO(peerId, count);
            return;
        }
        put(peerId, "unread_count", count);
    }

    public static long getMaxSequence(ContentResolver resolver, long peerId) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getMaxSequence(peerId);
        }
        return getLong(peerId, "max_sequence");
    }

    public static int getMessageStatus(ContentResolver resolver, long peerId) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getMessageStatusSessionInfoDAO(peerId);
        }
        return (int) getLong(peerId, "status");
    }

    public static void updateStatus(ContentResolver resolver, long peerId, int status) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().updateStatusSessionInfoDAO(peerId, status);
            return;
        }
        put(peerId, "status", status);
    }

    public static void delete(ContentResolver resolver) {
        InnerProvider.delete(CONTENT_URI, null, null);
    }
}
