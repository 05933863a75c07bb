/*
 * Stores and loads chat sessions (RCSSession) in the session table through InnerProvider, keyed by
 * session_id for updates and hiding and by peerid for per-peer lookups. Most public methods branch
 * on InnerProvider.local_query(): locally they build a where clause and call the provider,
 * otherwise they forward to the AIDL manager or only trace an error. Local writes and
 * single-session reads synchronize on the TAG constant, so within the process they run one at a
 * time. Removing a session sets is_show to 0 rather than deleting the row, and
 * getSessionListOnShow lists only rows with is_show = 1.
 */
package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dalnetix.cinclient.entity.PublicEntity;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.SessionSettingsTable;
import com.obvalin.teatalk.database.table.SessionTable;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionFactory;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.ProviderExecSQL;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBUserProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class SessionDAO
{
    /**
     * Besides naming the class, this string is the monitor for the synchronized blocks below.
     * Because it is a compile-time constant, the lock is the single interned string instance.
     */
    public static final String TAG = "SessionDAO";

    /**
     * Returns visible sessions only. The list comes from getSessions, which always queries
     * InnerProvider and has no remote branch.
     */
    public static List<RCSSession> getSessionListOnShow(ContentResolver cr)
    {
        String selection = "is_show=?";
        String[] selectionArgs = new String[] {String.valueOf(1)};
        return getSessions(cr, selection, selectionArgs);
    }

    /**
     * The trailing false is the isAttentive flag, which is sent only on the remote path and
     * doesn't change the local query.
     */
    public static RCSSession getSessionBySessionId(ContentResolver cr, String sessionId)
    {
        String selection = "session_id=?";
        String[] selectionArgs = new String[] {sessionId};
        return getSession(cr, selection, selectionArgs, false);
    }

    /**
     * Looks up by peerid. If several rows share the peer, getSession returns the last one the
     * cursor yields.
     */
    public static RCSSession getSession(ContentResolver cr, long peerId)
    {
        String selection = "peerid=?";
        String[] selectionArgs = new String[] {String.valueOf(peerId)};
        return getSession(cr, selection, selectionArgs, false);
    }

    /**
     * Overwrites every column from createContentValues on the row with the session's id. insert
     * calls this while already holding the TAG lock, and Java monitors are reentrant, so the
     * nested synchronized block doesn't block itself.
     */
    public static void update(ContentResolver cr, final RCSSession session)
    {
        if (InnerProvider.local_query())
        {
            synchronized (TAG)
            {
                String where = "session_id=?";
                String[] whereArgs = new String[] {session.getSessionId()};
                ContentValues cv = createContentValues(session);
                InnerProvider.update(SessionTable.CONTENT_URI, cv, where, whereArgs);
            }
        } else
        {
            RCSAppContext.getInstance().getAidlManager().updateSessionDAO(session);
        }
    }

    /**
     * Copies only peer_id and is_top into the settings table for the session's peer. Nothing
     * happens when local_query() is false.
     */
    private static void updateSettings(ContentResolver cr, final RCSSession session)
    {
        if (InnerProvider.local_query())
        {
            String where = "peer_id=?";
            String[] whereArgs = new String[] {String.valueOf(session.getPeerId())};
            ContentValues cv = createSettingsContentValues(session);
            InnerProvider.update(SessionSettingsTable.CONTENT_URI, cv, where, whereArgs);
        }
    }

    /**
     * Insert-or-update: when the provider insert returns a null Uri, the same values are written
     * with update, matched by session_id.
     */
    public static void insert(ContentResolver cr, RCSSession session)
    {
        if (InnerProvider.local_query())
        {
            synchronized (TAG)
            {
                ContentValues cv = createContentValues(session);
                Uri uri = InnerProvider.insert(SessionTable.CONTENT_URI, cv);
                if (uri == null)
                {
                    update(cr, session);
                }
            }
        } else
        {
            RCSAppContext.getInstance().getAidlManager().insertSessionDAO(session);
        }
    }

    /**
     * The row is kept: is_show is set to 0, so the session drops out of getSessionListOnShow while
     * its max_version and counts remain.
     */
    public static void delete(ContentResolver cr, String sessionId)
    {
        if (InnerProvider.local_query())
        {
            synchronized (TAG)
            {
                String where = "session_id=?";
                String[] whereArgs = new String[] {sessionId};
                ContentValues cv = new ContentValues();
                // false == true evaluates to false, so this puts 0.
                cv.put("is_show", false == true ? 1 : 0);
                InnerProvider.update(SessionTable.CONTENT_URI, cv, where, whereArgs);
            }
        } else
        {
            RCSAppContext.getInstance().getAidlManager().deleteSessionDAO(sessionId);
        }
    }

    /**
     * Sets is_show to 0 for the session. On the remote path it only traces an error, whereas
     * delete forwards to the AIDL manager.
     */
    public static void hideSession(ContentResolver cr, String sessionId, String valueName)
    {
        if (InnerProvider.local_query())
        {
            synchronized (TAG)
            {
                String where = "session_id=?";
                String[] whereArgs = new String[] {sessionId};
                ContentValues cv = new ContentValues();
                cv.put("is_show", 0);
                InnerProvider.update(SessionTable.CONTENT_URI, cv, where, whereArgs);
            }
        } else
        {
            Trace.T("error");
        }
    }

    /**
     * Reverses hideSession by setting is_show back to 1. valueName is passed along only on the
     * remote path.
     */
    public static void showSession(ContentResolver cr, String sessionId, String valueName)
    {
        if (InnerProvider.local_query())
        {
            synchronized (TAG)
            {
                String where = "session_id=?";
                String[] whereArgs = new String[] {sessionId};
                ContentValues cv = new ContentValues();
                cv.put("is_show", 1);
                InnerProvider.update(SessionTable.CONTENT_URI, cv, where, whereArgs);
            }
        } else
        {
            RCSAppContext.getInstance().getAidlManager().showSessionSessionDAO(sessionId, valueName);

        }
    }

    /**
     * Hides every session row whose peerid matches by setting is_show to 0. When local_query() is
     * false it does nothing.
     */
    public static void delete(ContentResolver cr, long peerId)
    {
        if (InnerProvider.local_query())
        {
            synchronized (TAG)
            {
                String where = "peerid=?";
                String[] whereArgs = new String[] {String.valueOf(peerId)};
                ContentValues cv = new ContentValues();
                cv.put("is_show", false == true ? 1 : 0);
                InnerProvider.update(SessionTable.CONTENT_URI, cv, where, whereArgs);
            }
        }
    }

    /**
     * Runs the caller's selection against the session table and returns one session or null. The
     * loop keeps overwriting result, so with several matches the last row read is returned.
     */
    public static RCSSession getSession(ContentResolver cr, String selection,
            String[] selectionArgs, boolean isAttentive)
    {
        if (InnerProvider.local_query())
        {
            synchronized (TAG)
            {
                RCSSession result = null;
                Cursor cursor = InnerProvider.query(SessionTable.CONTENT_URI, null, selection, selectionArgs, null);
                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        result = createSessionBase(cursor);
                    }
                    cursor.close();
                }
                return result;
            }
        } else
        {
            Trace.T("ui " + selection);
            // Remote path: the selection, its args and isAttentive are sent as they are, so the
            // receiving side must accept the same column names.
            return RCSAppContext.getInstance().getAidlManager().getSession(selection, selectionArgs, isAttentive);
        }
    }

    /**
     * Unlike the other reads, this has no local_query() check and no lock. It always queries
     * InnerProvider with the session URI from DBUserProvider and returns an empty list, not null,
     * when the cursor is null or empty.
     */
    public static List<RCSSession> getSessions(ContentResolver cr, String selection,
            String[] selectionArgs)
    {
        List<RCSSession> list = new ArrayList<RCSSession>();
        Cursor cursor = InnerProvider.query(DBUserProvider.getDataBaseUri("session"), null,
                selection, selectionArgs, null);
        if (cursor != null)
        {
            convertCursorToList(cursor, list);
            cursor.close();
        }
        Trace.T(list.size());
        return list;
    }

    /**
     * Column indices are looked up once, before the loop. Each row becomes a session through
     * SessionFactory, built from peerid and session_type, and then gets its name, flags and
     * counts.
     */
    private static void convertCursorToList(Cursor cursor, List<RCSSession> list)
    {
        int sessionTypeIndex = cursor.getColumnIndex("session_type");
        int peerIdIndex = cursor.getColumnIndex("peerid");
        int nameIndex = cursor.getColumnIndex("name");
        // This index reads the is_top column, which feeds setTop below.
        int msgTypeIndex = cursor.getColumnIndex("is_top");
        int isShowIndex = cursor.getColumnIndex("is_show");
        int receiveStatusIndex = cursor.getColumnIndex("receive_status");
        int unreadCountIndex = cursor.getColumnIndex("unread_count");
        int burnUnreadCount = cursor.getColumnIndex("burn_unread_count");
        while (cursor.moveToNext())
        {
            RCSSession session = SessionFactory.createSession(cursor.getLong(peerIdIndex), cursor.getInt(sessionTypeIndex));
            session.setName(cursor.getString(nameIndex));
            session.setTop(cursor.getInt(msgTypeIndex) == 0 ? false : true);
            session.setShow(cursor.getInt(isShowIndex) == 0 ? false : true);
            // createContentValues stores getMsgType() in receive_status, so the value round-trips
            // into setMsgType here.
            session.setMsgType(cursor.getInt(receiveStatusIndex));
            session.setUnreadCount(cursor.getInt(unreadCountIndex));
            session.setBurnUnreadCount(cursor.getInt(burnUnreadCount));
            list.add(session);
        }
    }

    /**
     * Builds the full row for insert and update. Booleans become 1 or 0, and both read paths treat
     * any nonzero value as true.
     */
    private static ContentValues createContentValues(RCSSession session)
    {
        ContentValues cv = new ContentValues();
        cv.put("session_id", session.getSessionId());
        cv.put("peerid", session.getPeerId());
        cv.put("name", session.getName());
        cv.put("session_type", session.getSessionType());
        cv.put("is_top", session.isTop() ? 1 : 0);
        cv.put("is_show", session.isShow() ? 1 : 0);
        cv.put("max_version", session.getMaxVersion());
        cv.put("receive_status", session.getMsgType());
        cv.put("unread_count", session.getUnreadCount());
        cv.put("burn_unread_count", session.getBurnUnreadCount());
        return cv;
    }

    /**
     * Applies the same mapping as convertCursorToList to a single row. The caller must already
     * have moved the cursor onto a row.
     */
    private static RCSSession createSessionBase(Cursor cursor)
    {
        int sessionTypeIndex = cursor.getColumnIndex("session_type");
        int peerIdIndex = cursor.getColumnIndex("peerid");
        int nameIndex = cursor.getColumnIndex("name");
        int msgTypeIndex = cursor.getColumnIndex("is_top");
        int isShowIndex = cursor.getColumnIndex("is_show");
        int receiveStatusIndex = cursor.getColumnIndex("receive_status");
        int unreadCountIndex = cursor.getColumnIndex("unread_count");
        int burnUnreadCount = cursor.getColumnIndex("burn_unread_count");
        RCSSession session = SessionFactory.createSession(cursor.getLong(peerIdIndex), cursor.getInt(sessionTypeIndex));
        session.setName(cursor.getString(nameIndex));
        session.setTop(cursor.getInt(msgTypeIndex) == 0 ? false : true);
        session.setShow(cursor.getInt(isShowIndex) == 0 ? false : true);
        session.setMsgType(cursor.getInt(receiveStatusIndex));
        session.setUnreadCount(cursor.getInt(unreadCountIndex));
        session.setBurnUnreadCount(cursor.getInt(burnUnreadCount));
        return session;
    }

    private static ContentValues createSettingsContentValues(RCSSession session)
    {
        ContentValues cv = new ContentValues();
        cv.put("peer_id", session.getPeerId());
        cv.put("is_top", session.isTop() ? 1 : 0);
        return cv;
    }

    /**
     * Copies is_top from the settings table into the given session and returns true if at least
     * one settings row exists for its peer. With several rows, the last one sets the flag. Returns
     * false when local_query() is false.
     */
    private static boolean initSettingsSessionBase(RCSSession session)
    {
        boolean result = false;
        if (InnerProvider.local_query())
        {
            String selection = "peer_id=?";
            String[] selectionArgs = new String[] {String.valueOf(session.getPeerId())};
            Cursor cursor = InnerProvider.query(SessionSettingsTable.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    int msgTypeIndex = cursor.getColumnIndex("is_top");
                    session.setTop(cursor.getInt(msgTypeIndex) != 0);
                    result = true;
                }

                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the max_version of the visible session with this id. The result is 0 when the table
     * is missing, no visible row matches, reading fails or local_query() is false.
     */
    public static long getMaxVersion(ContentResolver cr, String sessionId)
    {
        long maxVersion = 0;
        if (InnerProvider.local_query())
        {
            String selection = "is_show" + " =? AND " + "session_id" + " =?";
            String[] selectionArgs = new String[] {String.valueOf(1), String.valueOf(sessionId),};
            // The table's existence is checked before the query runs, so a missing session table
            // returns 0 at once.
            if (!ProviderExecSQL.tableIsExist(cr, "session"))
            {
                return 0;
            }
            Cursor cursor = InnerProvider.query(SessionTable.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null)
            {
                try
                {
                    // the last matching row wins
                    while (cursor.moveToNext())
                    {
                        maxVersion = cursor.getLong(cursor.getColumnIndex("max_version"));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return maxVersion;
    }

    /**
     * Builds a map from peerid to max_version for every session of the given type, either locally
     * or through the AIDL manager. When peerids repeat, the last row read wins.
     */
    public static HashMap<Long, Long> getRobotOrPublicSessionMap(ContentResolver cr,
            int sessionType)
    {
        if (InnerProvider.local_query())
        {
            HashMap<Long, Long> sessionMap = new HashMap<Long, Long>();
            if (InnerProvider.local_query())
            {

                String selection = "session_type" + " =?";
                String[] selectionArgs = new String[] {String.valueOf(sessionType),};
                Cursor cursor = InnerProvider.query(SessionTable.CONTENT_URI, null, selection, selectionArgs, null);
                if (cursor != null)
                {
                    try
                    {
                        while (cursor.moveToNext())
                        {
                            sessionMap.put(cursor.getLong(cursor.getColumnIndex("peerid")),
                                    cursor.getLong(cursor.getColumnIndex("max_version")));
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // On a read error the partial map is returned at once. The finally block
                        // still closes the cursor first, and the type 6 step below is skipped.
                        return sessionMap;
                    } finally
                    {
                        cursor.close();
                        cursor = null;
                    }
                }

                // public accounts that are followed but have no session yet
                if (sessionType == 6)
                {
                    // Followed public accounts are added with version 0 only when absent, so an
                    // existing session's version is never replaced. Example: sessions {5→12} and
                    // followed ids 5 and 9 give {5→12, 9→0}.
                    if (ProviderExecSQL.tableIsExist(cr, "session"))
                    {
                        List<PublicEntity> focusList = PublicDAO.getFocusPublicList(cr);
                        for (PublicEntity focus : focusList)
                        {
                            if (!sessionMap.containsKey(focus.getPublicId()))
                            {
                                sessionMap.put(focus.getPublicId(), 0l);
                            }
                        }
                    }

                }
            }
            return sessionMap;
        } else
        {
            HashMap<Long, Long> sessionMap = new HashMap<Long, Long>();
            // Remote path: keys arrive as strings and are parsed to long, and values are cast to
            // Long as received.
            for (Map.Entry entry : RCSAppContext.getInstance().getAidlManager().getRobotOrPublicSessionMap(sessionType).valueSet())
            {
                sessionMap.put(Long.parseLong((String) entry.getKey()), (Long) entry.getValue());
            }
            return sessionMap;

        }
    }

    /**
     * Runs raw SQL on the given database handle, bypassing InnerProvider and the local_query()
     * switch, and lists every session_id, hidden ones included. Any error is printed, and the ids
     * read so far are returned.
     */
    public static List<String> getAllSession(SQLiteDatabase db)
    {
        List<String> list = new ArrayList<String>();
        String sql = "select session_id from session";
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql, null);
            if (cursor != null)
            {
                int index = cursor.getColumnIndex("session_id");
                while (cursor.moveToNext())
                {
                    list.add(cursor.getString(index));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }
}
