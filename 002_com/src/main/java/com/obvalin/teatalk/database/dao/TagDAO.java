package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

/** Contact tags (table RCSTag: tag_id, tag_name, tag_code); members are in TagMappingDAO. */
public class TagDAO {

    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/RCSTag?notify=true");

    public static List<RCSTag> getTags(ContentResolver resolver, String selection, String[] args) {
        if (!InnerProvider.local_query()) { // the core's tags; none while the UI is unbound from the core (it answers null)
            List<RCSTag> tags = RCSAppContext.getInstance().getAidlManager().getTagsTagDAO(selection, args);
            return tags != null ? tags : new ArrayList<RCSTag>();
        }
        List<RCSTag> list = new ArrayList<RCSTag>();
        Cursor c = InnerProvider.query(CONTENT_URI, null, selection, args, "tag_id");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    RCSTag t = new RCSTag();
                    t.tagId = c.getLong(c.getColumnIndex("tag_id"));
                    t.tagName = c.getString(c.getColumnIndex("tag_name"));
                    list.add(t);
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    public static RCSTag getTag(ContentResolver resolver, String selection, String[] args) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getTagTagDAO(selection, args);
        }
        List<RCSTag> list = getTags(resolver, selection, args);
        return list.isEmpty() ? null : list.get(0);
    }

    public static RCSTag getTag(ContentResolver resolver, long tagId) {
        return getTag(resolver, "tag_id=?", new String[]{String.valueOf(tagId)});
    }

    public static List<RCSTag> getTagList(ContentResolver resolver) {
        return getTags(resolver, null, null);
    }

    public static List<RCSTag> getTagsByTDS(ContentResolver resolver, List<Long> tagIds) {
        List<RCSTag> list = new ArrayList<RCSTag>();
        if (tagIds != null) {
            for (Long id : tagIds) {
                RCSTag t = getTag(resolver, id);
                if (t != null) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    public static void insert(RCSTag tag) {
        ContentValues cv = new ContentValues();
        cv.put("tag_id", tag.tagId);
        cv.put("tag_name", tag.tagName);
        String[] args = {String.valueOf(tag.tagId)};
        if (InnerProvider.update(CONTENT_URI, cv, "tag_id=?", args) <= 0) {
            InnerProvider.insert(CONTENT_URI, cv);
        }
        TagMappingDAO.setMembers(tag.tagId, tag.userIds);
    }

    /** Replaces all tags and their members by the given list. */
    public static void replaceAll(List<RCSTag> tags) {
        InnerProvider.delete(CONTENT_URI, null, null);
        InnerProvider.delete(TagMappingDAO.CONTENT_URI, null, null);
        for (RCSTag t : tags) {
            insert(t);
        }
    }

    public static void delete(long tagId) {
        InnerProvider.delete(CONTENT_URI, "tag_id=?", new String[]{String.valueOf(tagId)});
        TagMappingDAO.setMembers(tagId, null);
    }

    public static void rename(long tagId, String name) {
        ContentValues cv = new ContentValues();
        cv.put("tag_name", name);
        InnerProvider.update(CONTENT_URI, cv, "tag_id=?", new String[]{String.valueOf(tagId)});
    }
}
