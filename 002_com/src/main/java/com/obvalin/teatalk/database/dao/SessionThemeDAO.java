package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBUserProvider;

/**
 * Chat backgrounds (table session_theme of the user database), one row per peer user id; the row
 * of user id 0 is the global background. Works from both processes.
 */
public class SessionThemeDAO {

    public static final Uri CONTENT_URI = DBUserProvider.getDataBaseUri("session_theme");
    public static final long GLOBAL_USER_ID = 0;

    public static ContentValues toValues(SessionTheme t) {
        ContentValues v = new ContentValues();
        v.put("theme_id", t.theme_id);
        v.put("user_id", t.userId);
        v.put("token", t.token);
        v.put("name", t.name);
        v.put("status", t.status);
        v.put("is_inner", t.isInnerResource ? 1 : 0);
        v.put("theme_path", t.themePath);
        v.put("icon_path", t.iconPath);
        v.put("md5", t.md5);
        return v;
    }

    private static SessionTheme fromCursor(Cursor c) {
        SessionTheme t = new SessionTheme();
        t.theme_id = c.getLong(c.getColumnIndex("theme_id"));
        t.userId = c.getLong(c.getColumnIndex("user_id"));
        t.token = c.getString(c.getColumnIndex("token"));
        t.name = c.getString(c.getColumnIndex("name"));
        t.status = c.getInt(c.getColumnIndex("status"));
        t.isInnerResource = c.getInt(c.getColumnIndex("is_inner")) != 0;
        t.themePath = c.getString(c.getColumnIndex("theme_path"));
        t.iconPath = c.getString(c.getColumnIndex("icon_path"));
        t.md5 = c.getString(c.getColumnIndex("md5"));
        return t;
    }

    public static SessionTheme getSessionThemeByUserId(ContentResolver cr, long userId) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getSessionThemeByUserId(userId);
        }
        SessionTheme t = null;
        Cursor c = InnerProvider.query(CONTENT_URI, null, "user_id=?", new String[]{String.valueOf(userId)}, "id DESC");
        if (c != null) {
            if (c.moveToFirst()) {
                t = fromCursor(c);
            }
            c.close();
        }
        return t;
    }

    public static SessionTheme getGlobalSessionTheme(ContentResolver cr) {
        return getSessionThemeByUserId(cr, GLOBAL_USER_ID);
    }

    public static void insert(ContentResolver cr, SessionTheme theme) {
        insert(cr, toValues(theme), theme.userId);
    }

    /** Replaces the user's row with the values. */
    public static void insert(ContentResolver cr, ContentValues values, long userId) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().insertSessionThemeDAO(values, userId);
            return;
        }
        InnerProvider.delete(CONTENT_URI, "user_id=?", new String[]{String.valueOf(userId)});
        values.put("user_id", userId);
        InnerProvider.insert(CONTENT_URI, values);
    }
}
