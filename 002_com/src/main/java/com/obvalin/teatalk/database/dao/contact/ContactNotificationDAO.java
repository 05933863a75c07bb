package com.obvalin.teatalk.database.dao.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.obvalin.teatalkavsdk.content.InnerProvider;

/** "A contact joined" notices (table notify_contacts: phone_number, user_id, view_state, time). */
public class ContactNotificationDAO {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/notify_contacts?notify=true");

    public static void insert(ContentResolver resolver, long userId, String phoneNumber) {
        ContentValues cv = new ContentValues();
        cv.put("phone_number", phoneNumber);
        cv.put("user_id", userId);
        cv.put("view_state", 0);
        cv.put("time", String.valueOf(System.currentTimeMillis()));
        InnerProvider.insert(CONTENT_URI, cv);
    }
}
