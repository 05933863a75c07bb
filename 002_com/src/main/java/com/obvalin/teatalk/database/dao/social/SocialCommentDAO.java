package com.obvalin.teatalk.database.dao.social;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.dalnetix.cinclient.brokers.social.SocialPraiseEntity;
import com.obvalin.teatalk.database.table.social.SocialCommentTable;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialPraise;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments, praises and @-mentions of topics (table social_comment, one row per item keyed by
 * comment_id; comment_type is BaseComment.TYPE_*; a praise keeps its user in from_id). Callers
 * lock on {@link #TAG} when several calls must appear atomic. The resolver argument is unused:
 * the table is reached through {@link InnerProvider}.
 */
public class SocialCommentDAO {

    public static final String TAG = "SocialCommentDAO";

    static final Uri URI = SocialCommentTable.CONTENT_URI;

    static ContentValues toValues(BaseComment c) {
        ContentValues v = new ContentValues();
        v.put("comment_id", c.commentId);
        v.put("comment_type", c.type);
        v.put("topic_id", c.topicId);
        v.put("comment_time", c.dateTime);
        v.put("is_read", c.isRead ? 1 : 0);
        v.put("is_delete", 0);
        v.put("is_from_server", c.isFromServer ? 1 : 0);
        if (c instanceof SocialComment) {
            SocialComment sc = (SocialComment) c;
            v.put("from_id", sc.from);
            v.put("to_id", sc.to);
            v.put("comment_content", sc.content);
        } else if (c instanceof SocialPraise) {
            v.put("from_id", ((SocialPraise) c).userId);
            v.put("to_id", 0L);
        }
        return v;
    }

    /** The row at the cursor as a SocialComment (types 1, 2) or SocialPraise (type 3). */
    static BaseComment fromCursor(Cursor c) {
        int type = c.getInt(c.getColumnIndex("comment_type"));
        BaseComment item;
        if (type == BaseComment.TYPE_PRAISE) {
            SocialPraise p = new SocialPraise();
            p.userId = c.getLong(c.getColumnIndex("from_id"));
            item = p;
        } else {
            SocialComment sc = new SocialComment();
            sc.from = c.getLong(c.getColumnIndex("from_id"));
            sc.to = c.getLong(c.getColumnIndex("to_id"));
            sc.content = c.getString(c.getColumnIndex("comment_content"));
            item = sc;
        }
        item.type = type;
        item.commentId = c.getLong(c.getColumnIndex("comment_id"));
        item.topicId = c.getLong(c.getColumnIndex("topic_id"));
        item.dateTime = c.getLong(c.getColumnIndex("comment_time"));
        item.isRead = c.getInt(c.getColumnIndex("is_read")) != 0;
        item.isFromServer = c.getInt(c.getColumnIndex("is_from_server")) != 0;
        return item;
    }

    /** Inserts or replaces the row with the item's comment id. */
    public static void insert(ContentResolver resolver, BaseComment comment) {
        InnerProvider.delete(URI, "comment_id=?", new String[]{String.valueOf(comment.commentId)});
        InnerProvider.insert(URI, toValues(comment));
    }

    public static void insertPraise(ContentResolver resolver, long topicId, SocialPraiseEntity entity) {
        insert(resolver, toPraise(topicId, entity));
    }

    private static SocialPraise toPraise(long topicId, SocialPraiseEntity entity) {
        SocialPraise p = new SocialPraise();
        p.commentId = entity.getPraiseId();
        p.userId = entity.getUserId();
        p.dateTime = entity.getDateTime();
        p.topicId = topicId;
        p.isRead = true;
        return p;
    }

    public static void deleteTopic(ContentResolver resolver, long topicId) {
        InnerProvider.delete(URI, "topic_id=?", new String[]{String.valueOf(topicId)});
    }

    public static void delete(ContentResolver resolver, long commentId) {
        InnerProvider.delete(URI, "comment_id=?", new String[]{String.valueOf(commentId)});
    }

    /** Replaces the topic's comments (types 1 and 2) with the given list; read flags are kept. */
    public static void fastSyncComments(long topicId, ArrayList<SocialComment> comments) {
        Map<Long, Boolean> read = readFlags(topicId, "comment_type<>" + BaseComment.TYPE_PRAISE);
        InnerProvider.delete(URI, "topic_id=? AND comment_type<>" + BaseComment.TYPE_PRAISE,
                new String[]{String.valueOf(topicId)});
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (SocialComment c : comments) {
            Boolean r = read.get(c.commentId);
            c.isRead = r == null || r.booleanValue();
            rows.add(toValues(c));
        }
        if (!rows.isEmpty()) {
            InnerProvider.bulkInsert(URI, rows);
        }
    }

    /** Replaces the topic's praises with the given list. */
    public static void fastSyncPraises(long topicId, ArrayList<SocialPraiseEntity> praises) {
        InnerProvider.delete(URI, "topic_id=? AND comment_type=" + BaseComment.TYPE_PRAISE,
                new String[]{String.valueOf(topicId)});
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (SocialPraiseEntity e : praises) {
            rows.add(toValues(toPraise(topicId, e)));
        }
        if (!rows.isEmpty()) {
            InnerProvider.bulkInsert(URI, rows);
        }
    }

    private static Map<Long, Boolean> readFlags(long topicId, String where) {
        Map<Long, Boolean> map = new HashMap<Long, Boolean>();
        Cursor c = InnerProvider.query(URI, new String[]{"comment_id", "is_read"},
                "topic_id=? AND " + where, new String[]{String.valueOf(topicId)}, null);
        if (c != null) {
            while (c.moveToNext()) {
                map.put(c.getLong(0), c.getInt(1) != 0);
            }
            c.close();
        }
        return map;
    }

    public static BaseComment findBaseComment(ContentResolver resolver, long topicId, long commentId) {
        BaseComment item = null;
        Cursor c = InnerProvider.query(URI, null, "topic_id=? AND comment_id=?",
                new String[]{String.valueOf(topicId), String.valueOf(commentId)}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                item = fromCursor(c);
            }
            c.close();
        }
        return item;
    }

    /** Comments (not praises) matching the selection. */
    public static List<SocialComment> getComments(ContentResolver resolver, String selection, String[] args, String order) {
        String where = "comment_type<>" + BaseComment.TYPE_PRAISE
                + (selection == null || selection.length() == 0 ? "" : " AND (" + selection + ")");
        List<SocialComment> list = new ArrayList<SocialComment>();
        Cursor c = InnerProvider.query(URI, null, where, args, order == null ? "comment_time ASC" : order);
        if (c != null) {
            while (c.moveToNext()) {
                list.add((SocialComment) fromCursor(c));
            }
            c.close();
        }
        return list;
    }

    /** The topic's praises by praising user id, oldest first. */
    public static Map<Long, SocialPraise> getSocialPraiseMap(ContentResolver resolver, long topicId) {
        Map<Long, SocialPraise> map = new java.util.LinkedHashMap<Long, SocialPraise>();
        Cursor c = InnerProvider.query(URI, null, "topic_id=? AND comment_type=" + BaseComment.TYPE_PRAISE,
                new String[]{String.valueOf(topicId)}, "comment_time ASC");
        if (c != null) {
            while (c.moveToNext()) {
                SocialPraise p = (SocialPraise) fromCursor(c);
                map.put(p.userId, p);
            }
            c.close();
        }
        return map;
    }

    /** Rows (all columns) of unread server items, newest first; all server items when false. */
    public static List<ContentValues> getUnreadCommentsPacked(ContentResolver resolver, boolean isNotifyUnread) {
        return packed(URI, isNotifyUnread);
    }

    static List<ContentValues> packed(Uri uri, boolean unreadOnly) {
        List<ContentValues> list = new ArrayList<ContentValues>();
        String where = "is_from_server<>0 AND is_delete=0" + (unreadOnly ? " AND is_read=0" : "");
        Cursor c = InnerProvider.query(uri, null, where, null, "comment_time DESC");
        if (c != null) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, v);
                list.add(v);
            }
            c.close();
        }
        return list;
    }
}
