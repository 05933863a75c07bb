package com.obvalin.teatalk.database.dao.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.model.sync.SyncContactLog;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.LinkedList;

/**
 * Local copy of the phone book kept on the server (table cloud_contacts: _id, cloud_key = MD5 of
 * the contact, contact_data = the encoded contact, contact_status).
 */
public class CloudContactCopyDAO {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/cloud_contacts?notify=true");

    public static ContentValues packageContentValues(String md5, byte[] data, int status) {
        ContentValues cv = new ContentValues();
        cv.put("cloud_key", md5);
        cv.put("contact_data", data);
        cv.put("contact_status", status);
        return cv;
    }

    public static void insert(ContentResolver resolver, ContentValues values) {
        InnerProvider.insert(CONTENT_URI, values);
    }

    public static void update(ContentResolver resolver, ContentValues values, long id) {
        InnerProvider.update(CONTENT_URI, values, "_id=?", new String[]{String.valueOf(id)});
    }

    public static void clear(ContentResolver resolver) {
        InnerProvider.delete(CONTENT_URI, null, null);
    }

    private static LinkedList<SyncContactLog> query(String selection, String[] args) {
        LinkedList<SyncContactLog> list = new LinkedList<SyncContactLog>();
        Cursor c = InnerProvider.query(CONTENT_URI, null, selection, args, "_id");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    SyncContactLog log = new SyncContactLog();
                    log.id = c.getLong(c.getColumnIndex("_id"));
                    log.md5 = c.getString(c.getColumnIndex("cloud_key"));
                    log.value = c.getBlob(c.getColumnIndex("contact_data"));
                    log.status = c.getInt(c.getColumnIndex("contact_status"));
                    list.add(log);
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    public static LinkedList<SyncContactLog> getAllContactList(ContentResolver resolver) {
        return query(null, null);
    }

    public static LinkedList<SyncContactLog> selectMd5(ContentResolver resolver, String md5) {
        return query("cloud_key=?", new String[]{md5});
    }

    /** Removes one (the oldest) row with this key. */
    public static void removeTop(ContentResolver resolver, String md5) {
        LinkedList<SyncContactLog> list = selectMd5(resolver, md5);
        if (!list.isEmpty()) {
            InnerProvider.delete(CONTENT_URI, "_id=?", new String[]{String.valueOf(list.getFirst().id)});
        }
    }
}
