package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

/** Members of the contact tags (table tag_mapping: tag_id, user_id). */
public class TagMappingDAO {

    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/tag_mapping?notify=true");

    private static List<Long> toList(long[] ids) {
        List<Long> list = new ArrayList<Long>();
        if (ids != null) {
            for (long id : ids) {
                list.add(id);
            }
        }
        return list;
    }

    private static List<Long> query(String column, String where, long value) {
        List<Long> list = new ArrayList<Long>();
        Cursor c = InnerProvider.query(CONTENT_URI, new String[]{column}, where, new String[]{String.valueOf(value)}, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    public static List<Long> getTagMemberUserId(ContentResolver resolver, long tagId) {
        if (!InnerProvider.local_query()) {
            return toList(RCSAppContext.getInstance().getAidlManager().getTagMemberUserIdTagMappingDAO(tagId));
        }
        return query("user_id", "tag_id=?", tagId);
    }

    public static int getTagMemberCount(ContentResolver resolver, long tagId) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getTagMemberCountTagMappingDAO(tagId);
        }
        return query("user_id", "tag_id=?", tagId).size();
    }

    /** Ids of the tags the user belongs to. */
    public static List<Long> getTagByUserId(ContentResolver resolver, long userId) {
        if (!InnerProvider.local_query()) {
            return toList(RCSAppContext.getInstance().getAidlManager().getTagByUserId(userId));
        }
        return query("tag_id", "user_id=?", userId);
    }

    public static void add(long tagId, long userId) {
        remove(tagId, userId);
        ContentValues cv = new ContentValues();
        cv.put("tag_id", tagId);
        cv.put("user_id", userId);
        InnerProvider.insert(CONTENT_URI, cv);
    }

    public static void remove(long tagId, long userId) {
        InnerProvider.delete(CONTENT_URI, "tag_id=? AND user_id=?",
                new String[]{String.valueOf(tagId), String.valueOf(userId)});
    }

    /** Replaces the members of a tag (null or empty removes them all). */
    public static void setMembers(long tagId, List<Long> userIds) {
        InnerProvider.delete(CONTENT_URI, "tag_id=?", new String[]{String.valueOf(tagId)});
        if (userIds != null) {
            for (Long id : userIds) {
                ContentValues cv = new ContentValues();
                cv.put("tag_id", tagId);
                cv.put("user_id", id);
                InnerProvider.insert(CONTENT_URI, cv);
            }
        }
    }
}
