/*
 * Buffers chat messages in an in-memory queue that is mirrored to a delay_message table behind a
 * content provider. A Handler hands the queued messages one at a time to
 * CinClientMessageEventImpl.saveAndNotifyImpl. addMessage appends and persists an entry, then
 * re-arms a 2000 ms timer. Each tick pops the queue head and either re-arms the timer or, when the
 * call returns false, deletes the row and moves straight on to the next entry. init reloads the
 * queue from the table, so buffered entries outlast the process, and clean stops the timer and
 * empties the queue without touching the table. The queue is guarded by this object's monitor;
 * provider and Handler calls happen outside it.
 */
package com.obvalin.teatalk.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.core.event.CinClientMessageEventImpl;
import com.obvalin.teatalk.model.chat.MessageFactory;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

public class DelayMessageManager {

    /**
     * Pairs a message with its session type; this is the unit that is queued, stored and replayed.
     */
    class DelayMessage {
        public int          sessionType;
        public MessageBase  message;

        private DelayMessage() {

        }

        public DelayMessage(int sessionType, MessageBase message) {
            this.sessionType = sessionType;
            this.message = message;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this manager. That thread needs a Looper, and every queue drain runs on it;
     * only what == 0 is used.
     */
    private Handler                 mHandler;
    /**
     * FIFO queue in arrival order, with index 0 handled next; read and changed only while holding
     * this object's monitor.
     */
    private List<DelayMessage>      mMessageList;
    /**
     * Every query, insert and delete goes through InnerProvider with this URI; TABLE_NAME and
     * TABLE_SQL only describe the table's layout.
     */
    private static final Uri        CONTENT_URI               = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/delay_message?notify=true");
    private static final String     TABLE_NAME                = "delay_message";
    private static final String     SESSION_TYPE              = "session_type";
    private static final String     MESSAGE_ID                = "msg_id";
    private static final String     MESSAGE_DIRECTION         = "msg_direction";
    private static final String     MESSAGE_TYPE              = "msg_type";
    private static final String     MESSAGE_CONTENT           = "msg_content";
    private static final String     MESSAGE_FROM              = "msg_from";
    private static final String     MESSAGE_TO                = "msg_to";
    private static final String     MESSAGE_STATUS            = "msg_status";
    private static final String     MESSAGE_FILE_STATUS       = "msg_file_status";
    private static final String     MESSAGE_DATETIME          = "msg_datatime";
    private static final String     MESSAGE_LOCAL_DATETIME    = "msg_local_datatime";
    private static final String     MESSAGE_READ              = "msg_read";
    private static final String     MESSAGE_SEQUENCE          = "msg_sequence";
    private static final String     MESSAGE_LOCAL_SEQUENCE    = "msg_local_sequence";
    private static final String     MESSAGE_DELETE            = "msg_delete";
    private static final String     MESSAGE_TOS               = "msg_tos";
    private static final String     MESSAGE_MULTIMEDIA        = "msg_multimedia";
    private static final String     MESSAGE_THUMB_STATUS      = "msg_thumb_status";
    private static final String     MESSAGE_LISTEN            = "message_listen";
    private static final String     MESSAGE_AT                = "message_at";
    private static final String     MESSAGE_ATUSERIDS         = "message_atuserids";
    /**
     * Column names are shared with createContentValues and createMessageBase, so renaming or
     * adding a column means changing all three together. The INT64 columns get SQLite integer
     * affinity because the type name contains INT.
     */
    public static final String      TABLE_SQL                 = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + SESSION_TYPE + " INTEGER,"
            + MESSAGE_ID + " TEXT,"
            + MESSAGE_DIRECTION + " INTEGER,"
            + MESSAGE_CONTENT + " TEXT,"
            + MESSAGE_TYPE + " INTEGER,"
            + MESSAGE_FROM + " INT64,"
            + MESSAGE_TO + " INT64,"
            + MESSAGE_DATETIME + " INT64,"
            + MESSAGE_LOCAL_DATETIME + " INT64,"
            + MESSAGE_THUMB_STATUS + " INTEGER,"
            + MESSAGE_STATUS + " INTEGER,"
            + MESSAGE_FILE_STATUS + " INTEGER,"
            + MESSAGE_READ + " INTEGER,"
            + MESSAGE_SEQUENCE + " INT64,"
            + MESSAGE_LOCAL_SEQUENCE + " INT64,"
            + MESSAGE_DELETE + " INTEGER,"
            + MESSAGE_TOS + " BLOB,"
            + MESSAGE_MULTIMEDIA + " BLOB,"
            + MESSAGE_LISTEN + " INTEGER DEFAULT 0,"
            + MESSAGE_AT + " INTEGER DEFAULT 0,"
            + MESSAGE_ATUSERIDS + " TEXT"
            + ");";

    /**
     * Replaces the queue with whatever rows the table holds, and schedules the first drain 2000 ms
     * later only when at least one row was read. A timer already pending is not cancelled here.
     */
    public void init() {
        synchronized (this) {
            mMessageList.clear();
            mMessageList.addAll(getAllMessages());
            if (mMessageList.size() > 0) {
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    /**
     * Handler callbacks are removed first so that no drain pops from the list while it is being
     * cleared; stored rows stay and come back on the next init.
     */
    public void clean() {
        mHandler.removeCallbacksAndMessages(null);
        synchronized (this) {
            mMessageList.clear();
        }
    }

    /**
     * The entry is queued before saveToDb, and the pending tick is removed before a new one is
     * set, so a burst of adds keeps pushing the first drain back. For example, adds at 0 ms and
     * 1500 ms give one drain at 3500 ms.
     */
    public void addMessage(int sessiontype, MessageBase message) {
        DelayMessage tmpMessage = new DelayMessage(sessiontype, message);
        synchronized (this) {
            mMessageList.add(tmpMessage);
        }
        saveToDb(tmpMessage);
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    public synchronized int getMessageCount() {
        return mMessageList.size();
    }

    /**
     * Pops only the head under the lock and calls out without holding it, so addMessage is not
     * blocked during the save. On true the entry has left the queue but its row stays, and the
     * next drain waits another 2000 ms. On false the row is deleted and sendEmptyMessage queues
     * the next drain at once, so such entries are drained back to back. An empty queue ends the
     * chain with no timer re-armed.
     */
    private void postMessgae() {
        DelayMessage message = null;

        synchronized (this) {
            if (mMessageList.size() > 0) {
                message = mMessageList.remove(0);
            }
        }
        if (message != null) {
            if (CinClientMessageEventImpl.saveAndNotifyImpl(message.sessionType, message.message)) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                deleteFromDb(message);
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Inserts only when no row with this message id exists, so adding the same message twice
     * stores one row while the in-memory queue holds two entries.
     */
    private void saveToDb(DelayMessage message) {
        String selection = MESSAGE_ID + "=?";
        String[] selectionArgs = new String[] {
                message.message.getMessageId()
        };

        Cursor cursor = InnerProvider.query(CONTENT_URI, null, selection, selectionArgs, null);
        try {
            if (cursor.getCount() == 0) {
                InnerProvider.insert(CONTENT_URI, createContentValues(message));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Booleans are stored as 1 or 0 and read back by createMessageBase with any nonzero value
     * meaning true; TOS and multimedia go in as BLOBs.
     */
    private ContentValues createContentValues(DelayMessage message) {
        ContentValues cv = new ContentValues();
        cv.put(SESSION_TYPE, message.sessionType);
        MessageBase msg = message.message;

        cv.put(MESSAGE_ID, msg.getMessageId());
        cv.put(MESSAGE_DIRECTION, msg.getDirection());
        cv.put(MESSAGE_TYPE, msg.getType());
        cv.put(MESSAGE_CONTENT, msg.getContent());
        cv.put(MESSAGE_FROM, msg.getFrom());
        cv.put(MESSAGE_TO, msg.getTo());
        cv.put(MESSAGE_STATUS, msg.getMsgStatus());
        cv.put(MESSAGE_FILE_STATUS, msg.getFileStatus());
        cv.put(MESSAGE_DATETIME, msg.getDateTime());
        cv.put(MESSAGE_LOCAL_DATETIME, msg.getLocalDatetime());
        cv.put(MESSAGE_READ, msg.isRead() ? 1 : 0);
        cv.put(MESSAGE_SEQUENCE, msg.getSequence());
        cv.put(MESSAGE_LOCAL_SEQUENCE, msg.getLocalSequence());
        cv.put(MESSAGE_DELETE, msg.isDelete() ? 1 : 0);
        cv.put(MESSAGE_TOS, msg.getTosByteArray());
        cv.put(MESSAGE_MULTIMEDIA, msg.getMultimedia());

        cv.put(MESSAGE_LISTEN, msg.isListen() ? 1 : 0);
        cv.put(MESSAGE_AT, msg.isAtMe() ? 1 : 0);
        cv.put(MESSAGE_ATUSERIDS, msg.getAtUserIds());
        return cv;
    }

    /**
     * Returns an empty list without querying when InnerProvider.local_query() is false. An
     * exception mid-read is printed and the rows read so far are kept, and the cursor is closed on
     * every path.
     */
    private List<DelayMessage> getAllMessages() {
        List<DelayMessage> list = new ArrayList<DelayMessage>();
        if (!InnerProvider.local_query())
            return list;

        Cursor cursor = null;
        try {
            cursor = InnerProvider.query(CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(createMessageBase(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * The stored type picks the MessageBase class through MessageFactory before the fields are
     * filled, so the concrete class follows the saved type. Each column is looked up by name, so
     * column order in the table does not matter.
     */
    private DelayMessage createMessageBase(Cursor cursor) {
        MessageBase msg = MessageFactory.createMessage(cursor.getInt(cursor.getColumnIndex(MESSAGE_TYPE)));

        msg.setMessageId(cursor.getString(cursor.getColumnIndex(MESSAGE_ID)));
        msg.setDirection(cursor.getInt(cursor.getColumnIndex(MESSAGE_DIRECTION)));
        msg.setType(cursor.getInt(cursor.getColumnIndex(MESSAGE_TYPE)));
        msg.setContent(cursor.getString(cursor.getColumnIndex(MESSAGE_CONTENT)));
        msg.setFrom(cursor.getLong(cursor.getColumnIndex(MESSAGE_FROM)));
        msg.setTo(cursor.getLong(cursor.getColumnIndex(MESSAGE_TO)));
        msg.setMsgStatus(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS)));
        msg.setFileStatus(cursor.getInt(cursor.getColumnIndex(MESSAGE_FILE_STATUS)));
        msg.setDatetime(cursor.getLong(cursor.getColumnIndex(MESSAGE_DATETIME)));
        msg.setLocalDatetime(cursor.getLong(cursor.getColumnIndex(MESSAGE_LOCAL_DATETIME)));
        msg.setRead(cursor.getInt(cursor.getColumnIndex(MESSAGE_READ)) == 0 ? false : true);
        msg.setSequence(cursor.getLong(cursor.getColumnIndex(MESSAGE_SEQUENCE)));
        msg.setLocalSequence(cursor.getLong(cursor.getColumnIndex(MESSAGE_LOCAL_SEQUENCE)));
        msg.setDelete(cursor.getInt(cursor.getColumnIndex(MESSAGE_DELETE)) == 0 ? false : true);
        msg.setTosByteArray(cursor.getBlob(cursor.getColumnIndex(MESSAGE_TOS)));
        msg.setMultimedia(cursor.getBlob(cursor.getColumnIndex(MESSAGE_MULTIMEDIA)));

        msg.setListen(cursor.getInt(cursor.getColumnIndex(MESSAGE_LISTEN)) == 0 ? false : true);
        msg.setAtMe(cursor.getInt(cursor.getColumnIndex(MESSAGE_AT)) == 0 ? false : true);
        msg.setAtUserIds(cursor.getString(cursor.getColumnIndex(MESSAGE_ATUSERIDS)));
        return new DelayMessage(cursor.getInt(cursor.getColumnIndex(SESSION_TYPE)), msg);
    }

    /**
     * Removes every row carrying this message id, behind the same local_query check that
     * getAllMessages uses.
     */
    private void deleteFromDb(DelayMessage message) {
        if (InnerProvider.local_query()) {
            String whereClause = MESSAGE_ID + "=?";
            String[] whereArgs = new String[] {
                    message.message.getMessageId()
            };

            InnerProvider.delete(CONTENT_URI, whereClause, whereArgs);
        }
    }

    public DelayMessageManager() {
        mMessageList = new ArrayList<DelayMessageManager.DelayMessage>();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    postMessgae();
                }
            }
        };
    }
}
