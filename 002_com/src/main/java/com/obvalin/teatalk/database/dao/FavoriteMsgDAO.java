package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite messages (table favorite_msg of the user database: msg_id, key = server key (0 until
 * uploaded), insert_time, message_value = FavoriteMsgInfo.toBytes(), sync_server = status).
 * Status: {@link #STATUS_SYNCED} on the server, {@link #STATUS_ADDED} added here and not uploaded
 * yet, {@link #STATUS_DELETED} removed here and not yet removed on the server (hidden from lists).
 * In the core process the table is used directly; in the UI process every call goes over AIDL.
 * The user id arguments only select the database, which is already per user.
 */
public class FavoriteMsgDAO {

    public static final String Tag = "FavoriteMsgDAO";

    public static final int STATUS_SYNCED = 1;
    public static final int STATUS_ADDED = 2;
    public static final int STATUS_DELETED = 3;

    /** True while the syncer is pushing local changes to the server. */
    public static volatile boolean FAVORITESYNC = false;

    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/favorite_msg?notify=true");

    public static ContentValues toValues(FavoriteMsgInfo info) {
        ContentValues v = new ContentValues();
        v.put("msg_id", info.messageId);
        v.put("key", info.key);
        v.put("insert_time", info.dateTime);
        v.put("message_value", info.toBytes());
        v.put("sync_server", info.status);
        return v;
    }

    private static FavoriteMsgInfo fromCursor(Cursor c) {
        FavoriteMsgInfo info = new FavoriteMsgInfo();
        info.messageId = c.getString(c.getColumnIndex("msg_id"));
        info.key = c.getLong(c.getColumnIndex("key"));
        info.dateTime = c.getLong(c.getColumnIndex("insert_time"));
        info.status = c.getInt(c.getColumnIndex("sync_server"));
        info.message = FavoriteMsgInfo.parseMessage(c.getBlob(c.getColumnIndex("message_value")));
        return info;
    }

    private static List<FavoriteMsgInfo> query(String where, String[] args, int offset, int count) {
        List<FavoriteMsgInfo> list = new ArrayList<FavoriteMsgInfo>();
        String order = "insert_time DESC" + (count > 0 ? " LIMIT " + count + " OFFSET " + Math.max(0, offset) : "");
        Cursor c = InnerProvider.query(CONTENT_URI, null, where, args, order);
        if (c != null) {
            int position = Math.max(0, offset);
            while (c.moveToNext()) {
                FavoriteMsgInfo info = fromCursor(c);
                if (info.message != null) {
                    info.position = position++;
                    list.add(info);
                }
            }
            c.close();
        }
        return list;
    }

    private static FavoriteMsgInfo queryOne(String where, String[] args) {
        FavoriteMsgInfo info = null;
        Cursor c = InnerProvider.query(CONTENT_URI, null, where, args, null);
        if (c != null) {
            if (c.moveToFirst()) {
                info = fromCursor(c);
            }
            c.close();
        }
        return info;
    }

    // ---- core process (direct table access) ----

    public static FavoriteMsgInfo getWithBlob(ContentResolver cr, String msgId, long userId) {
        return msgId == null ? null : queryOne("msg_id=?", new String[]{msgId});
    }

    public static FavoriteMsgInfo getByKey(long key) {
        return queryOne("key=?", new String[]{String.valueOf(key)});
    }

    /** Inserts or replaces the row with the same msg_id. */
    public static void insert(ContentValues values) {
        String id = values.getAsString("msg_id");
        InnerProvider.delete(CONTENT_URI, "msg_id=?", new String[]{id});
        InnerProvider.insert(CONTENT_URI, values);
    }

    public static List<FavoriteMsgInfo> getListNoParse(long userId) {
        return getListNoParse(userId, 0, 0);
    }

    /** Shown entries (not deleted), newest first; count 0 = all. */
    public static List<FavoriteMsgInfo> getListNoParse(long userId, int start, int count) {
        return query("sync_server<>" + STATUS_DELETED, null, start, count);
    }

    /** Entries already on the server, newest first; count 0 = all. */
    public static List<FavoriteMsgInfo> getListNoParseServer(long userId, int start, int count) {
        return query("sync_server=" + STATUS_SYNCED, null, start, count);
    }

    /** Entries with a local change not yet sent (added or deleted here). */
    public static List<FavoriteMsgInfo> getPending() {
        return query("sync_server<>" + STATUS_SYNCED, null, 0, 0);
    }

    /** Marks an uploaded entry as synced under its server key. */
    public static void updateSynced(String msgId, long key) {
        ContentValues v = new ContentValues();
        v.put("key", key);
        v.put("sync_server", STATUS_SYNCED);
        InnerProvider.update(CONTENT_URI, v, "msg_id=?", new String[]{msgId});
    }

    public static void deleteByKey(long key) {
        InnerProvider.delete(CONTENT_URI, "key=?", new String[]{String.valueOf(key)});
    }

    // ---- both processes ----

    public static FavoriteMsgInfo get(ContentResolver cr, String msgId, long userId) {
        if (InnerProvider.local_query()) {
            return getWithBlob(cr, msgId, userId);
        }
        return RCSAppContext.getInstance().getAidlManager().getWithBlob(msgId, userId);
    }

    public static void insert(ContentResolver cr, FavoriteMsgInfo info, long userId) {
        if (InnerProvider.local_query()) {
            insert(toValues(info));
        } else {
            RCSAppContext.getInstance().getAidlManager().insertFavoriteMsgDAO(toValues(info));
        }
    }

    public static void updateStatus(ContentResolver cr, String msgId, int status) {
        if (InnerProvider.local_query()) {
            ContentValues v = new ContentValues();
            v.put("sync_server", status);
            InnerProvider.update(CONTENT_URI, v, "msg_id=?", new String[]{msgId});
        } else {
            RCSAppContext.getInstance().getAidlManager().updateStatusFavoriteMsgDAO(msgId, status);
        }
    }

    public static void delete(ContentResolver cr, String msgId) {
        if (InnerProvider.local_query()) {
            InnerProvider.delete(CONTENT_URI, "msg_id=?", new String[]{msgId});
        } else {
            RCSAppContext.getInstance().getAidlManager().deleteFavoriteMsg(msgId);
        }
    }

    public static List<FavoriteMsgInfo> getList(ContentResolver cr, long userId) {
        List<FavoriteMsgInfo> list = InnerProvider.local_query() ? getListNoParse(userId)
                : RCSAppContext.getInstance().getAidlManager().getListNoParseFavoriteMsgDAO(userId);
        return list == null ? new ArrayList<FavoriteMsgInfo>() : list;
    }

    public static List<FavoriteMsgInfo> getListPaged(ContentResolver cr, long userId, int offset, int count) {
        List<FavoriteMsgInfo> list = InnerProvider.local_query() ? getListNoParse(userId, offset, count)
                : RCSAppContext.getInstance().getAidlManager().getListNoParseFavoriteMsgDAO(userId, offset, count);
        return list == null ? new ArrayList<FavoriteMsgInfo>() : list;
    }

    public static List<FavoriteMsgInfo> getListPagedServer(ContentResolver cr, long userId, int offset, int count) {
        List<FavoriteMsgInfo> list = InnerProvider.local_query() ? getListNoParseServer(userId, offset, count)
                : RCSAppContext.getInstance().getAidlManager().getListNoParseServerFavoriteMsgDAO(userId, offset, count);
        return list == null ? new ArrayList<FavoriteMsgInfo>() : list;
    }
}
