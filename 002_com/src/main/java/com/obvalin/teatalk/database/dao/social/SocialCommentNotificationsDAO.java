package com.obvalin.teatalk.database.dao.social;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.database.table.social.SocialCommentNotifyTable;
import com.obvalin.teatalk.model.social.BaseComment;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.List;

/**
 * Comment/praise notifications of the notice list (table social_comment_notify, same columns as
 * social_comment). Callers lock on {@link #TAG}.
 */
public class SocialCommentNotificationsDAO {

    public static final String TAG = "SocialCommentNotificationsDAO";

    private static final Uri URI = SocialCommentNotifyTable.CONTENT_URI;

    public static void insert(ContentResolver resolver, BaseComment comment) {
        InnerProvider.delete(URI, "comment_id=?", new String[]{String.valueOf(comment.commentId)});
        ContentValues v = SocialCommentDAO.toValues(comment);
        v.put("is_read", 0);
        v.put("is_from_server", 1);
        InnerProvider.insert(URI, v);
    }

    public static void deleteTopic(ContentResolver resolver, long topicId) {
        InnerProvider.delete(URI, "topic_id=?", new String[]{String.valueOf(topicId)});
    }

    public static void fastDeleteTopics(long[] topicIds) {
        if (topicIds == null || topicIds.length == 0) {
            return;
        }
        StringBuilder in = new StringBuilder();
        String[] args = new String[topicIds.length];
        for (int i = 0; i < topicIds.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(topicIds[i]);
        }
        InnerProvider.delete(URI, "topic_id IN (" + in + ")", args);
    }

    /** Removes every notification sent by the user. */
    public static void deleteNotify(ContentResolver resolver, long userId) {
        InnerProvider.delete(URI, "from_id=?", new String[]{String.valueOf(userId)});
    }

    public static int getUnreadCommentCount(ContentResolver resolver) {
        int count = 0;
        Cursor c = InnerProvider.query(URI, new String[]{"comment_id"}, "is_read=0 AND is_delete=0", null, null);
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    public static void readAll(ContentResolver resolver) {
        ContentValues v = new ContentValues();
        v.put("is_read", 1);
        InnerProvider.update(URI, v, "is_read=0", null);
    }

    public static List<ContentValues> getUnreadCommentsPackedNotify(ContentResolver resolver, boolean isNotifyUnread) {
        return SocialCommentDAO.packed(URI, isNotifyUnread);
    }
}
