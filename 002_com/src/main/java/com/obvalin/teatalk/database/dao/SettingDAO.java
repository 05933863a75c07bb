package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalkavsdk.content.InnerProvider;

/**
 * Key/value rows (setting_key, setting_value) of a settings table given by its URI: the common
 * settings, the user settings or the avatar index. From the UI process the calls go to the core
 * through AIDL.
 */
public class SettingDAO {

    public static String get(ContentResolver resolver, Uri uri, String key) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().GetSetting(uri, key);
        }
        Cursor c = InnerProvider.query(uri, new String[]{"setting_value"}, "setting_key=?", new String[]{key}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static void put(ContentResolver resolver, Uri uri, String key, String value) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().PutSettingDAO(uri, key, value);
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("setting_key", key);
        cv.put("setting_value", value);
        if (InnerProvider.update(uri, cv, "setting_key=?", new String[]{key}) <= 0) {
            InnerProvider.insert(uri, cv);
        }
    }
}
