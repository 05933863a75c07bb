package com.obvalin.teatalk.database.dao.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

/** Favourite (starred) contacts synced with the server (table favor_contacts: contact_key, phone_no). */
public class FavorContactDAO {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/favor_contacts?notify=true");

    /** The keys of all favourite contacts. */
    public static List<String> getAllContact(ContentResolver resolver) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getAllContactFavorContactDAO();
        }
        List<String> list = new ArrayList<String>();
        Cursor c = InnerProvider.query(CONTENT_URI, new String[]{"contact_key"}, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    public static void add(String key, String phone) {
        remove(key);
        ContentValues cv = new ContentValues();
        cv.put("contact_key", key);
        cv.put("phone_no", phone);
        cv.put("sync_status", 1);
        InnerProvider.insert(CONTENT_URI, cv);
    }

    public static void remove(String key) {
        InnerProvider.delete(CONTENT_URI, "contact_key=?", new String[]{key});
    }

    public static void clear() {
        InnerProvider.delete(CONTENT_URI, null, null);
    }
}
