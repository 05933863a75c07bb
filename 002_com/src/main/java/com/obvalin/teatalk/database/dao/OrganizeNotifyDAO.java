package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.OrganizeNotify;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

/** Organize notices (table OrganizeNotify). From the UI process the calls go to the core. */
public class OrganizeNotifyDAO {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/OrganizeNotify?notify=true");

    private static OrganizeNotify read(Cursor c) {
        OrganizeNotify n = new OrganizeNotify();
        n.notifyId = c.getLong(c.getColumnIndex("notify_id"));
        n.type = c.getInt(c.getColumnIndex("notify_type"));
        n.isRead = c.getInt(c.getColumnIndex("notify_is_read"));
        n.groupId = c.getLong(c.getColumnIndex("group_id"));
        n.fromUserId = c.getLong(c.getColumnIndex("from_user_id"));
        n.version = c.getLong(c.getColumnIndex("notify_version"));
        n.fromUserName = c.getString(c.getColumnIndex("from_user_name"));
        n.groupName = c.getString(c.getColumnIndex("group_name"));
        n.approveUserId = c.getLong(c.getColumnIndex("approve_user_id"));
        return n;
    }

    public static void insert(ContentResolver resolver, OrganizeNotify n) {
        ContentValues cv = new ContentValues();
        cv.put("notify_type", n.type);
        cv.put("notify_is_read", n.isRead);
        cv.put("group_id", n.groupId);
        cv.put("from_user_id", n.fromUserId);
        cv.put("notify_version", n.version);
        cv.put("from_user_name", n.fromUserName);
        cv.put("group_name", n.groupName);
        cv.put("approve_user_id", n.approveUserId);
        InnerProvider.insert(CONTENT_URI, cv);
    }

    public static List<OrganizeNotify> getOrganizeNotifys(ContentResolver resolver, String selection, String[] args) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getOrganizeNotifysOrganizeNotifyDAO(selection, args);
        }
        List<OrganizeNotify> list = new ArrayList<OrganizeNotify>();
        Cursor c = InnerProvider.query(CONTENT_URI, null, selection, args, "notify_id DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(read(c));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    /** The first notice matching, or null. */
    public static OrganizeNotify getOrganizeNotify(ContentResolver resolver, String selection, String[] args) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getOrganizeNotifyOrganizeNotifyDAO(selection, args);
        }
        List<OrganizeNotify> list = getOrganizeNotifys(resolver, selection, args);
        return list.isEmpty() ? null : list.get(0);
    }

    public static void delete(String selection, String[] args) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().deleteOrganizeNotifyOrganizeNotifyDAO(selection, args);
            return;
        }
        InnerProvider.delete(CONTENT_URI, selection, args);
    }

    public static void updataIsRead(ContentResolver resolver, long notifyId) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().getOrganizeNotifyIsReadDAO(notifyId);
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("notify_is_read", 1);
        InnerProvider.update(CONTENT_URI, cv, "notify_id=?", new String[]{String.valueOf(notifyId)});
    }
}
