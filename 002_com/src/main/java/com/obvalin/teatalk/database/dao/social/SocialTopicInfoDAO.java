package com.obvalin.teatalk.database.dao.social;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.obvalin.teatalk.database.table.social.SocialTopicInfoTable;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic contents (table social_topic_info). topic_msg_id is the local id, topic_id the server id
 * (0 until published), topic_stats the SocialTopicInfo.STATUS_* value. topic_blob holds what has
 * no column: a CinMessage (method 97) with header 1 visible type, 2 @user ids (repeated) and
 * 3 visible user ids (repeated), and one body per attachment: ImageInfo blobs (header 10 absent =
 * image, 1 voice, 3 video) and the MessageForward blob (header 10 = 13).
 */
public class SocialTopicInfoDAO {

    private static final Uri URI = SocialTopicInfoTable.CONTENT_URI;
    private static final byte BLOB_METHOD = 97;

    public static ContentValues toValues(SocialTopicInfo info) {
        ContentValues v = new ContentValues();
        v.put("topic_msg_id", info.messageId);
        v.put("topic_id", info.topicId);
        v.put("user_id", info.userId);
        v.put("topic_content", info.content);
        v.put("topic_time", info.dateTime);
        v.put("topic_version", info.version);
        v.put("topic_stats", info.status);
        if (info.location != null) {
            v.put("topic_location", info.location.address);
            v.put("topic_latitude", info.location.latitude);
            v.put("topic_longitude", info.location.longitude);
        }
        v.put("topic_blob", toBlob(info));
        return v;
    }

    static byte[] toBlob(SocialTopicInfo info) {
        CinMessage m = new CinMessage(BLOB_METHOD);
        m.addHeader(new CinHeader((byte) 1, info.visibleType));
        if (info.atUserIds != null) {
            for (Long id : info.atUserIds) {
                m.addHeader(new CinHeader((byte) 2, id.longValue()));
            }
        }
        if (info.visibleUserIds != null) {
            for (Long id : info.visibleUserIds) {
                m.addHeader(new CinHeader((byte) 3, id.longValue()));
            }
        }
        if (info.imageInfos != null) {
            for (ImageInfo image : info.imageInfos) {
                m.addBody(image.toBlob());
            }
        }
        if (info.videoInfo != null) {
            m.addBody(info.videoInfo.toVideoBlob());
        }
        if (info.voiceInfo != null) {
            m.addBody(info.voiceInfo.toVoiceBlob());
        }
        if (info.messageForward != null) {
            m.addBody(info.messageForward.toBlob());
        }
        return m.toBytes();
    }

    static SocialTopicInfo fromCursor(Cursor c) {
        SocialTopicInfo info = new SocialTopicInfo();
        info.messageId = c.getString(c.getColumnIndex("topic_msg_id"));
        info.topicId = c.getLong(c.getColumnIndex("topic_id"));
        info.userId = c.getLong(c.getColumnIndex("user_id"));
        info.content = c.getString(c.getColumnIndex("topic_content"));
        info.dateTime = c.getLong(c.getColumnIndex("topic_time"));
        info.version = c.getLong(c.getColumnIndex("topic_version"));
        info.status = c.getInt(c.getColumnIndex("topic_stats"));
        info.location = new RCSLocation();
        info.location.address = c.getString(c.getColumnIndex("topic_location"));
        info.location.latitude = c.getDouble(c.getColumnIndex("topic_latitude"));
        info.location.longitude = c.getDouble(c.getColumnIndex("topic_longitude"));
        info.atUserIds = new ArrayList<Long>();
        info.imageInfos = new ArrayList<ImageInfo>();
        byte[] blob = c.getBlob(c.getColumnIndex("topic_blob"));
        CinMessage m = blob == null ? null : CinMessageReader.parse(blob);
        if (m != null) {
            CinHeader vis = m.getHeader((byte) 1);
            info.visibleType = vis == null ? 0 : (int) vis.getInt64();
            for (CinHeader h : m.getHeaders((byte) 2)) {
                info.atUserIds.add(h.getInt64());
            }
            info.visibleUserIds = new ArrayList<Long>();
            for (CinHeader h : m.getHeaders((byte) 3)) {
                info.visibleUserIds.add(h.getInt64());
            }
            for (CinBody b : m.getBodys()) {
                CinMessage item = CinMessageReader.parse(b.getValue());
                if (item == null) {
                    continue;
                }
                CinHeader kind = item.getHeader((byte) 10);
                long k = kind == null ? 0 : kind.getInt64();
                if (k == 13) {
                    MessageForward f = new MessageForward();
                    f.parseFromBlob(item);
                    info.messageForward = f;
                } else {
                    ImageInfo image = new ImageInfo();
                    image.parseFromBlob(item);
                    if (k == 1) {
                        info.voiceInfo = image;
                    } else if (k == 3) {
                        info.videoInfo = image;
                    } else {
                        info.imageInfos.add(image);
                    }
                }
            }
        }
        return info;
    }

    private static SocialTopicInfo query(String where, String[] args, boolean details) {
        SocialTopicInfo info = null;
        Cursor c = InnerProvider.query(URI, null, where, args, null);
        if (c != null) {
            if (c.moveToFirst()) {
                info = fromCursor(c);
            }
            c.close();
        }
        if (info != null && details && info.topicId > 0) {
            String[] topicArg = new String[]{String.valueOf(info.topicId)};
            info.commentIds = new ArrayList<SocialComment>(
                    SocialCommentDAO.getComments(null, "topic_id=?", topicArg, null));
            info.praiseMap = SocialCommentDAO.getSocialPraiseMap(null, info.topicId);
        }
        return info;
    }

    /** The topic with the local message id; with details its comments and praises are loaded. */
    public static SocialTopicInfo get(ContentResolver resolver, String messageId, boolean details) {
        return query("topic_msg_id=?", new String[]{messageId}, details);
    }

    /** The topic with the server id; with details its comments and praises are loaded. */
    public static SocialTopicInfo getSocialTopicInfo(ContentResolver resolver, long topicId, boolean details) {
        return query("topic_id=?", new String[]{String.valueOf(topicId)}, details);
    }

    /** Rows (all columns) of the user's topics that are not sent yet, newest first. */
    public static List<ContentValues> getDraftTopics(long userId) {
        List<ContentValues> list = new ArrayList<ContentValues>();
        Cursor c = InnerProvider.query(URI, null, "user_id=? AND topic_stats<>" + SocialTopicInfo.STATUS_SENT,
                new String[]{String.valueOf(userId)}, "topic_time DESC");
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

    /** A topic from a row returned by {@link #getDraftTopics}. */
    public static SocialTopicInfo fromValues(ContentValues v) {
        android.database.MatrixCursor c = new android.database.MatrixCursor(
                v.keySet().toArray(new String[0]));
        Object[] row = new Object[v.size()];
        int i = 0;
        for (String key : v.keySet()) {
            row[i++] = v.get(key);
        }
        c.addRow(row);
        c.moveToFirst();
        SocialTopicInfo info = fromCursor(c);
        c.close();
        return info;
    }

    public static void insert(ContentResolver resolver, ContentValues values) {
        InnerProvider.insert(URI, values);
    }

    public static void insert(ContentResolver resolver, SocialTopicInfo info) {
        InnerProvider.insert(URI, toValues(info));
    }

    /**
     * Stores a topic parsed from the server: the row with the same topic id (or, for a topic
     * published from here, the same message id) is replaced.
     */
    public static void insertOrUpdateContent(ContentResolver resolver, SocialTopicInfo info) {
        ContentValues v = toValues(info);
        int n = InnerProvider.update(URI, v, "topic_id=?", new String[]{String.valueOf(info.topicId)});
        if (n <= 0 && info.messageId != null) {
            n = InnerProvider.update(URI, v, "topic_msg_id=?", new String[]{info.messageId});
        }
        if (n <= 0) {
            InnerProvider.insert(URI, v);
        }
    }

    /** Marks a published topic as sent with its server id, version and time. */
    public static void updateSent(ContentResolver resolver, String messageId, long topicId, long version, long time) {
        ContentValues v = new ContentValues();
        v.put("topic_id", topicId);
        v.put("topic_version", version);
        if (time > 0) {
            v.put("topic_time", time);
        }
        v.put("topic_stats", SocialTopicInfo.STATUS_SENT);
        InnerProvider.update(URI, v, "topic_msg_id=?", new String[]{messageId});
    }

    public static void updateStatus(ContentResolver resolver, String messageId, int status) {
        ContentValues v = new ContentValues();
        v.put("topic_stats", status);
        InnerProvider.update(URI, v, "topic_msg_id=?", new String[]{messageId});
    }

    public static void updateStatusForSendFailed(ContentResolver resolver, String messageId) {
        updateStatus(resolver, messageId, SocialTopicInfo.STATUS_FAILED);
    }

    /** Deletes the rows matching the where clause. */
    public static void delete(ContentResolver resolver, String selection) {
        InnerProvider.delete(URI, selection, null);
    }

    public static void deleteByTopicId(ContentResolver resolver, long topicId) {
        InnerProvider.delete(URI, "topic_id=?", new String[]{String.valueOf(topicId)});
    }
}
