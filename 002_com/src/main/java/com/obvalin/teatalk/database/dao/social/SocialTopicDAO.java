package com.obvalin.teatalk.database.dao.social;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.teatalk.database.table.social.SocialTopicTable;
import com.obvalin.teatalk.database.table.social.SocialUserTopicTable;
import com.obvalin.teatalk.model.social.SocialTopic;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic ids and versions. userId 0 (or below) means the friends timeline (table social_topic);
 * any other user id reads that user's own list (table social_user_topic). Newest id first.
 */
public class SocialTopicDAO {

    public static List<SocialTopic> getTopics(ContentResolver resolver, long userId) {
        List<SocialTopic> list = new ArrayList<SocialTopic>();
        Cursor c = userId <= 0
                ? InnerProvider.query(SocialTopicTable.CONTENT_URI, null, null, null, "topic_id DESC")
                : InnerProvider.query(SocialUserTopicTable.CONTENT_URI, null, "user_id=?",
                new String[]{String.valueOf(userId)}, "topic_id DESC");
        if (c != null) {
            while (c.moveToNext()) {
                SocialTopic t = new SocialTopic();
                t.topicId = c.getLong(c.getColumnIndex("topic_id"));
                t.version = c.getLong(c.getColumnIndex("topic_version"));
                list.add(t);
            }
            c.close();
        }
        return list;
    }

    /** Inserts or replaces the timeline row of the topic. */
    public static void update(ContentResolver resolver, long topicId, long version) {
        ContentValues v = new ContentValues();
        v.put("topic_version", version);
        int n = InnerProvider.update(SocialTopicTable.CONTENT_URI, v, "topic_id=?", new String[]{String.valueOf(topicId)});
        if (n <= 0) {
            v.put("topic_id", topicId);
            InnerProvider.insert(SocialTopicTable.CONTENT_URI, v);
        }
    }

    public static void delete(ContentResolver resolver, long topicId) {
        InnerProvider.delete(SocialTopicTable.CONTENT_URI, "topic_id=?", new String[]{String.valueOf(topicId)});
    }
}
