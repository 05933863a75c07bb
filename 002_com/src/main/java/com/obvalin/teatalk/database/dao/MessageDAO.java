/*
 * Keeps chat messages in one SQLite table per session, named "message" plus the session id, and
 * converts rows to and from MessageBase objects and ContentValues. Many public methods branch on
 * InnerProvider.local_query(): when true they read or change the table through InnerProvider, a
 * ContentResolver or ProviderExecSQL; when false they forward to the AIDL manager from
 * RCSAppContext or return an empty, zero or null result. A static map caches whether each table
 * exists. checkTable fills it through createTable, deleteTable drops an entry, and clearCache
 * empties it when the active user changes. The converters share one column mapping and one rule
 * for drafts, which are rows with msg_status 4.
 */
package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.Base64;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.chat.MessageFactory;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.ProviderExecSQL;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBUserProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state and methods are static, so the table cache and the Base64 switch are shared by every
 * caller in the process. Callers reach a session's table only through its id, which is appended to
 * "message" to build the table name.
 */
public class MessageDAO {
    private static final String TAG = MessageDAO.class.getSimpleName();
    
    /**
     * Switches the msg_content column between plain text and Base64 text. createContentValues
     * encodes on write, and both cursor converters decode on read, only while this is true. While
     * it is false, content is stored and returned exactly as given. Flipping it with rows already
     * stored would make old and new rows disagree on encoding.
     */
    private static boolean isOpenBase64 = false;
    /**
     * Caches, per table name such as "message123", whether createTable last found that table to
     * exist. A false entry is not trusted: checkTable calls createTable again for it. Entries are
     * removed by deleteTable, and the whole map is cleared by clearCache when the user id changes.
     */
    private static Map<String, Boolean> tableMap = new HashMap<String, Boolean>();

    /**
     * Builds the provider URI for a table by putting the raw table name after the provider
     * authority as the path, then adding the notify=true query parameter. The name is not quoted
     * here. quoteIdentifier is applied only where a table name is spliced into raw SQL text.
     */
    public static Uri getTableUri(String table) {
        return Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/" + table + "?notify=true");
    }

    /**
     * Wraps a table name in double quotes and doubles any embedded quote, so raw SQL treats it as
     * one identifier. Example: message12 becomes "message12", and a name containing a"b becomes
     * "a""b". The name is then safe to place after FROM, UPDATE or CREATE TABLE in the hand-built
     * statements below.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
    
    /**
     * Runs one of five methods of this class chosen by its name string, reading "session_id" and,
     * for findMessage, "message_id" from the bundle. Any returned MessageBase is stored under
     * "result". The names match the strings that the remote branches of findMessage,
     * getLastMessage, getDraftMessage, getLastMessageIncludeDraft and updateMessageSendingStatus
     * pass to the AIDL manager.
     */
    private static Bundle simpleAidlDispatcher(String methodName, Bundle bundle){
        Bundle result = new Bundle();
        int methodInt=-1;
        switch(methodName){
            case "updateMessageSendingStatus":
                methodInt=0;
                break;
            case "getLastMessageIncludeDraft":
                methodInt=1;
                break;
            case "getLastMessage":
                methodInt=2;
                break;
            case "findMessage":
                methodInt=3;
                break;
            case "getDraftMessage":
                methodInt=4;
                break;
        }
        // An unknown method name leaves methodInt at -1, which matches no case, so an empty bundle
        // comes back. updateMessageSendingStatus returns nothing, so its case also yields an empty
        // bundle.
        switch (methodInt) {
            case 0:
                updateMessageSendingStatus(bundle.getString("session_id"));
                break;
            case 1:
                MessageBase lastMessageIncludeDraft = getLastMessageIncludeDraft(bundle.getString("session_id"));
                result.putSerializable("result", lastMessageIncludeDraft);
                break;
            case 2:
                // These branches pass a null resolver. That works because the called methods give
                // their resolver only to checkTable, which ignores it, or do not use it at all.
                MessageBase lastMessage = getLastMessage(null, bundle.getString("session_id"));
                result.putSerializable("result", lastMessage);
                break;
            case 3:
                MessageBase foundMessage = findMessage(null, bundle.getString("session_id"), bundle.getString("message_id"));
                result.putSerializable("result", foundMessage);
                break;
            case 4:
                MessageBase draftMessage = getDraftMessage(null, bundle.getString("session_id"));
                result.putSerializable("result", draftMessage);
                break;
        }
        return result;
    }
    
    /**
     * 查询消息 status != 4
     * @param resolver
     * @param sessionid
     * @return
     */
    public static List<MessageBase> getSessionMessage(ContentResolver resolver, String sessionid) {
        // Returns all rows except drafts (msg_status 4), newest msg_datatime first. Deleted and
        // burn rows are included. This overload queries through the given ContentResolver rather
        // than InnerProvider. With a null resolver the query throws inside the try, the exception
        // is printed, and the list comes back empty.
        List<MessageBase> messageBases = new ArrayList<MessageBase>();
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return messageBases;

        Cursor cursor = null;
        try {
            cursor = resolver.query(getTableUri(table), null,
                    "msg_status!=?",
                    new String[] {
                        String.valueOf(4)
                    }, "msg_datatime DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    messageBases.add(createMessageBase(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + messageBases.size());
        return messageBases;
    }
    
    /**
     * Same as the three-argument overload, with the rows sorted oldest msg_datatime first.
     */
    public static List<MessageBase> getSessionImageMessage(ContentResolver resolver, String sessionid) {
    	return getSessionImageMessage(resolver,sessionid,"ASC");
    }

    /**
     * Selects non-draft rows whose msg_type is 2 or 10 through DBUserProvider.getDataBaseUri
     * rather than getTableUri. It does not call checkTable, so a missing table is not created
     * here. Any failure is printed and yields the rows gathered so far, normally none.
     */
    public static List<MessageBase> getSessionImageMessage(ContentResolver resolver, String sessionid,String order) {
        List<MessageBase> messageBases = new ArrayList<MessageBase>();
        String table = "message" + sessionid;

        Cursor cursor = null;
        String selection = "msg_status!=? and (msg_type=? or msg_type=?)";
        // order is appended verbatim after the column name, so callers must pass a sort direction
        // such as "ASC" or "DESC". The two-argument overload passes "ASC".
        String sortOrder = "msg_datatime "+order;
        String[] selectionArgs =new String[]{String.valueOf(4), String.valueOf(2), String.valueOf(10)};
        try {
            cursor = InnerProvider.query(DBUserProvider.getDataBaseUri(table), null, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    messageBases.add(createMessageBase(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + messageBases.size());
        return messageBases;
    }
    
    /**
     * 查询消息
     */
    public static List<ContentValues> getSessionMessageContents(String sessionid, String anchorMessageId, int anchorPosition, long message_local_sequence) {
        // Loads one page of non-draft, non-deleted, non-burn rows as ContentValues, oldest first.
        // The page ends at the anchor: rows that share the anchor's msg_local_sequence and come
        // after it by msg_id come first, and the page is then filled from lower sequences. It
        // returns null when queries are not local and an empty list when the table cannot be
        // checked.
        if(!InnerProvider.local_query()){
            return null;
        }
        
        List<ContentValues> contents = new ArrayList<ContentValues>();
        String table = "message" + sessionid;
        if (!checkTable(null, sessionid))
            return contents;
        
        // Worked example: anchorPosition 20, message_local_sequence 100, and three rows after the
        // anchor at sequence 100. getSessionMessageRepeated prepends those 3 rows and returns 3.
        // anchorPosition drops to 17 and the sequence bound to 99, so the main query adds at most
        // 17 older rows. The page then holds at most 20 rows in total.
        if (anchorMessageId != null) {
            int wallSize = anchorPosition;
            
            int repeatedSize = getSessionMessageRepeated(sessionid, anchorMessageId, wallSize, message_local_sequence, contents, false);
            anchorPosition = anchorPosition - repeatedSize;
            // Lowering the bound by one stops the main query's "<=" from fetching sequence-100
            // rows again. Those rows were already handled row by row above, relative to the
            // anchor.
            message_local_sequence = message_local_sequence - 1;
        }
        
        // Reached when the rows sharing the anchor's sequence already fill the requested page
        // size. A caller passing zero or a negative size, with no anchor, also gets an empty list
        // here.
        if (anchorPosition <= 0) {
            return contents;
        }
        
        // Hand-built SQL, so the table name is quoted and the numeric bounds are appended as
        // numbers. Rows are ordered by msg_local_sequence and then msg_id, both descending, and
        // capped with LIMIT at the remaining page size.
        StringBuffer sb = new StringBuffer("SELECT * FROM ").append(quoteIdentifier(table))
                            .append(" WHERE ")
                            .append("msg_status").append("!=").append(4)
                            .append(" AND ").append("msg_local_sequence").append(" <= ").append(message_local_sequence)
                            .append(" AND ").append("msg_delete").append(" !=1 ")
                            .append(" AND ").append("message_burn").append(" !=1 ")
                            .append(" ORDER BY ").append("msg_local_sequence").append(" DESC ")
                            .append(", ").append("msg_id").append(" DESC ")
                            .append(" LIMIT ").append(anchorPosition);
        Cursor cursor = null;
        try {
            cursor = InnerProvider.rawQuery(getTableUri(table), sb.toString());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues values = createMessageContent(cursor);
                    // Each row is inserted at index 0. Descending cursor order therefore becomes
                    // ascending list order, and these older rows land in front of any
                    // same-sequence rows added by the anchor step.
                    contents.add(0, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + contents.size());
        return contents;
    }
    
    /**
     * Burn-message twin of getSessionMessageContents: the same anchor arithmetic and page cap, but
     * only rows with message_burn = 1 are selected. The anchor step passes isBurn = true so that
     * its same-sequence rows are burn rows too.
     */
    public static List<ContentValues> getSessionBurnMessageContents(String sessionid, String anchorMessageId, int anchorPosition, long message_local_sequence) {
        if(!InnerProvider.local_query()){
            return null;
        }
        
        List<ContentValues> contents = new ArrayList<ContentValues>();
        String table = "message" + sessionid;
        if (!checkTable(null, sessionid))
            return contents;
        
        if (anchorMessageId != null) {
            int wallSize = anchorPosition;
            
            int repeatedSize = getSessionMessageRepeated(sessionid, anchorMessageId, wallSize, message_local_sequence, contents, true);
            anchorPosition = anchorPosition - repeatedSize;
            message_local_sequence = message_local_sequence - 1;
        }
        
        if (anchorPosition <= 0) {
            return contents;
        }
        
        StringBuffer sb = new StringBuffer("SELECT * FROM ");
                 sb.append(quoteIdentifier(table));
                 sb.append(" WHERE ");
                 sb.append("msg_status");
                 sb.append("!=");
                 sb.append(4);
                 sb.append(" AND ");
                 sb.append("msg_local_sequence");
                 sb.append(" <= ");
                 sb.append(message_local_sequence);
                 sb.append(" AND ");
                 sb.append("msg_delete");
                 sb.append(" !=1 ");
                 sb.append(" AND ");
                 sb.append("message_burn");
                 sb.append(" =1 ");
                 sb.append(" ORDER BY ");
                 sb.append("msg_local_sequence");
                 sb.append(" DESC ");
                 sb.append(", ");
                 sb.append("msg_id");
                 sb.append(" DESC ");
                 sb.append(" LIMIT ");
                 sb.append(anchorPosition);
        // Logs the full statement before it runs. This is the only reader here that traces its SQL
        // text.
        Trace.T(sb.toString());
        Cursor cursor = null;
        try {
            cursor = InnerProvider.rawQuery(getTableUri(table), sb.toString());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues values = createMessageContent(cursor);
                    contents.add(0, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + contents.size());
        return contents;
    }
    
    /**
     * Collects, into contents, the rows at exactly message_local_sequence that sort after the
     * anchor by msg_id descending, and returns how many were added, capped at anchorPosition. With
     * isBurn it matches message_burn = 1, otherwise 0. If the anchor id is not at that sequence,
     * nothing is recorded and 0 is returned.
     */
    private static int getSessionMessageRepeated(String sessionid, String anchorMessageId, int anchorPosition, long message_local_sequence, List<ContentValues> contents, boolean isBurn) {
        int repeatSize = 0;
        String table = "message" + sessionid;

        StringBuffer sb = new StringBuffer("SELECT * FROM ");
                     sb.append(quoteIdentifier(table));
                     sb.append(" WHERE ");
                     sb.append("msg_status");
                     sb.append("!=");
                     sb.append(4);
                     sb.append(" AND ");
                     sb.append("msg_local_sequence");
                     sb.append(" = ");
                     sb.append(message_local_sequence);
                     sb.append(" AND ");
                     sb.append("msg_delete");
                     sb.append(" !=1 ");
                     sb.append(" AND ");
                     sb.append("message_burn");
                     sb.append("=");
                     sb.append(isBurn ? "1" : "0");
                     sb.append(" ORDER BY ");
                     sb.append("msg_id");
                     sb.append(" DESC ");

        Cursor cursor = null;
        try {
            cursor = InnerProvider.rawQuery(getTableUri(table), sb.toString());
            if (cursor != null) {
                boolean record = false;
                // The loop stops at the end of the cursor or once anchorPosition rows are
                // recorded. Rows before the anchor are skipped, and the record flag turns on at
                // the anchor row itself.
                while (cursor.moveToNext() && repeatSize < anchorPosition) {
                    if (record) {
                        ContentValues values = createMessageContent(cursor);
                        contents.add(0, values);
                        repeatSize++;
                    } else {
                        // The anchor row only switches recording on and is not added, so the
                        // caller's page never repeats the anchor message. Example: ids at the
                        // sequence in DESC order are m9, m7, m5 and the anchor is m7. Only m5 is
                        // added, and 1 is returned.
                        String msg_id = cursor.getString(cursor.getColumnIndex("msg_id"));
                        if (msg_id.equals(anchorMessageId))
                            record = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + repeatSize);
        return repeatSize;
    }

    /**
     * Returns a page of up to anchorPosition non-draft, non-deleted, non-burn messages with
     * msg_local_sequence at or below the bound, oldest first. The local branch uses only
     * message_local_sequence and anchorPosition. anchorMessageId is passed on only in the remote
     * call.
     */
    public static List<MessageBase> getSessionMessage(ContentResolver resolver, String sessionid, String anchorMessageId,
                                                      int anchorPosition, long message_local_sequence) {
        if (InnerProvider.local_query()) {
            List<MessageBase> messageBases = new ArrayList<MessageBase>();
            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return messageBases;
            StringBuffer sb = new StringBuffer("SELECT * FROM ")
            .append(quoteIdentifier(table))
            .append(" WHERE ")
            .append("msg_status")
            .append("!=")
            .append(4)
            .append(" AND ")
            .append("msg_local_sequence")
            .append(" <= ")
            .append(message_local_sequence)
            .append(" AND ")
            .append("msg_delete")
            .append(" !=1 ")
            .append(" AND ")
            .append("message_burn")
            .append(" !=1 ")
            .append(" ORDER BY ")
            .append("msg_local_sequence")
            .append(" DESC ")
            .append(", ")
            .append("msg_id")
            .append(" DESC ")
            .append(" LIMIT ").append(anchorPosition)
            ;

            Cursor cursor = null;
            try {
                cursor = InnerProvider.rawQuery(getTableUri(table), sb.toString());
                if (cursor != null) {
                    int mItemCount = 0;
                    // The counter repeats the SQL LIMIT as a second cap on the rows read. Because
                    // each message is inserted at index 0, the newest row ends up last in the
                    // list.
                    while (cursor.moveToNext() && mItemCount < anchorPosition) {
                        MessageBase messageBase = createMessageBase(cursor);
                        messageBases.add(0, messageBase);
                        mItemCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Trace.T(sessionid + ":" + messageBases.size());
            return messageBases;
        } else {
            // Remote results arrive as ContentValues in the order the remote side built them and
            // are converted one by one. A null array becomes an empty list, not null.
            ContentValues[] contentValues = RCSAppContext.getInstance().getAidlManager().getSessionMessage(sessionid,
                    anchorMessageId, anchorPosition, message_local_sequence);
            List<MessageBase> messageBases = new ArrayList<MessageBase>();
            if (null == contentValues) {
                return messageBases;
            } else {
                for (int i = 0; i < contentValues.length; i++) {
                    messageBases.add(createMessageBase(contentValues[i]));
                }
                return messageBases;
            }
        }
    }
    
    /**
     * Burn counterpart of the paged getSessionMessage: identical local query and cap except
     * message_burn = 1, and the remote branch calls getSessionBurnMessage.
     */
    public static List<MessageBase> getSessionBurnMessage(ContentResolver resolver, String sessionid, String anchorMessageId,
                                                            int anchorPosition, long message_local_sequence) {
        if (InnerProvider.local_query()) {
            List<MessageBase> messageBases = new ArrayList<MessageBase>();
            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return messageBases;
            StringBuffer sb = new StringBuffer("SELECT * FROM ");
            sb.append(quoteIdentifier(table));
            sb.append(" WHERE ");
            sb.append("msg_status");
            sb.append("!=");
            sb.append(4);
            sb.append(" AND ");
            sb.append("msg_local_sequence");
            sb.append(" <= ");
            sb.append(message_local_sequence);
            sb.append(" AND ");
            sb.append("msg_delete");
            sb.append(" !=1 ");
            sb.append(" AND ");
            sb.append("message_burn");
            sb.append(" =1 ");
            sb.append(" ORDER BY ");
            sb.append("msg_local_sequence");
            sb.append(" DESC ");
            sb.append(", ");
            sb.append("msg_id");
            sb.append(" DESC ");
            sb.append(" LIMIT ").append(anchorPosition);
            
            Cursor cursor = null;
            try {
                cursor = InnerProvider.rawQuery(getTableUri(table), sb.toString());
                if (cursor != null) {
                    int mItemCount = 0;
                    while (cursor.moveToNext() && mItemCount < anchorPosition) {
                        MessageBase messageBase = createMessageBase(cursor);
                        messageBases.add(0, messageBase);
                        mItemCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Trace.T(sessionid + ":" + messageBases.size());
            return messageBases;
        } else {
            ContentValues[] contentValues = RCSAppContext.getInstance().getAidlManager().getSessionBurnMessage(sessionid,
                    anchorMessageId, anchorPosition, message_local_sequence);
            List<MessageBase> messageBases = new ArrayList<MessageBase>();
            if (null == contentValues) {
                return messageBases;
            } else {
                for (int i = 0; i < contentValues.length; i++) {
                    messageBases.add(createMessageBase(contentValues[i]));
                }
                return messageBases;
            }
        }
    }

    
    /**
     * Fetches the multiple-message rows locally or through the AIDL manager, then converts each
     * ContentValues to a MessageBase. A null list from either source yields an empty result. No
     * table or session id is derived here; the sessionId is passed through unchanged.
     */
    public static List<MessageBase> getMultipleMessage(ContentResolver resolver, long sessionId) {
        List<ContentValues> list;
        if (InnerProvider.local_query()) {
            list = getMultipleMessageContent(resolver, sessionId);
        } else {
            list = RCSAppContext.getInstance().getAidlManager().getMultipleMessage(sessionId);
        }

        List<MessageBase> messageBases = new ArrayList<MessageBase>();
        if (list == null) {
            return messageBases;
        }
        MessageBase messageBase = null;
        for (int i = 0; i < list.size(); i++) {
            messageBase = createMessageBase(list.get(i));
            messageBases.add(messageBase);
        }
        return messageBases;
    }

    
    /**
     * Reads the newest 20 rows of the shared table message_multiple, as ContentValues, oldest
     * first. It returns null when queries are not local.
     */
    public static List<ContentValues> getMultipleMessageContent(ContentResolver resolver, long sessionId) {
        if (!InnerProvider.local_query()) {
            return null;
        }
        Trace.T();

        List<ContentValues> messageList = new ArrayList<ContentValues>();
        // Passing "_multiple" as the session id makes checkTable work on the table
        // "message_multiple", the same table name that the query URI below uses.
        if (!checkTable(resolver, "_multiple"))
            return messageList;

        Cursor cursor = null;
        try {
            // The selection closes a parenthesis and opens another. It is balanced only if the
            // query wraps the selection in parentheses, in which case the WHERE reads
            // "(msg_status<? and msg_local_sequence<=? and msg_delete !=1 ) order by msg_datatime
            // DESC limit (20)". The sort order argument is null because ordering and limit travel
            // inside the selection.
            String selection = "msg_status<? and msg_local_sequence<=? and msg_delete !=1 ) order by msg_datatime DESC limit ("
                    + String.valueOf(20);

            // The bound values are 3 for msg_status and the sessionId argument for
            // msg_local_sequence, in the order of the two placeholders.
            String[] selectionArgs = new String[] { String.valueOf(3), String.valueOf(sessionId) };
            cursor = InnerProvider.query(getTableUri("message_multiple"), null, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues values = createMessageContent(cursor);
                    messageList.add(0, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messageList;
    }

    /**
     * 查询消息状态
     * @param messageId
     * @return messageStatus
     */
    public static int findMessageStatus(ContentResolver resolver, String sessionid, String messageId) {
        // Reads msg_status of the row whose msg_id equals messageId. It returns 0 when queries are
        // not local, when the table cannot be checked, when no row matches, or when the query
        // fails. Only the first matching row is read.
        if (!InnerProvider.local_query()) {
            return 0;
        }
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return 0;

        Cursor cursor = null;
        String selection = "msg_id=?";
        String[] selectionArgs = new String[] { messageId };

        int messageStatus = 0;
        try {
            cursor = InnerProvider.query(getTableUri(table), null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                messageStatus = cursor.getInt(cursor.getColumnIndex("msg_status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + messageStatus);
        return messageStatus;
    }
    
    /**
     * 查询消息
     * @param messageId
     * @return messageBase
     */
    public static MessageBase findMessage(ContentResolver resolver, String sessionid,String messageId) {
    	// Looks up a message by msg_id. If several rows share the id, the loop keeps the last one.
    	// It returns null when the table cannot be checked or nothing matches. The remote branch
    	// sends the ids in a bundle and casts the Serializable reply.
    	if (InnerProvider.local_query()) {
	        String table = "message" + sessionid;
	        if (!checkTable(resolver, sessionid))
	            return null;
	
	        Cursor cursor = null;
	        MessageBase messageBase = null;
	        String selection = "msg_id=?";
	        String[] selectionArgs = new String[] { messageId };
	
	        try {
	            cursor = InnerProvider.query(getTableUri(table), null, selection, selectionArgs, null);
	            if (cursor != null) {
	            	while (cursor.moveToNext()) {
		            	messageBase = createMessageBase(cursor);
	            	}
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	        Trace.T(sessionid + ":" + messageId);
	        return messageBase;
       } else {
           Bundle bundle = new Bundle();
           bundle.putString("session_id", sessionid);
           bundle.putString("message_id", messageId);
           // The method name "findMessage" must match the string that simpleAidlDispatcher
           // switches on, or the reply bundle carries no result.
           return (MessageBase) RCSAppContext.getInstance().getAidlManager().getSerializableByAidl(MessageDAO.class.getName(),
                   "findMessage",
                   bundle);
       }
    }

    /**
     * Returns msg_sequence for the message with the given msg_id, or -1 when the table cannot be
     * checked or no row matches. Unlike most readers, this one asks the AIDL manager first when
     * queries are not local.
     */
    public static long getMessageSequence(ContentResolver resolver, String sessionid, String messageId) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getMessageSequence(sessionid, messageId);
        }

        long sequence = -1;
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return sequence;

        Cursor cursor = null;
        String selection = "msg_id=?";
        String[] selectionArgs = new String[] { messageId };

        try {
            cursor = InnerProvider.query(getTableUri(table), null, selection, selectionArgs, null);
            if (cursor != null) {
            	while (cursor.moveToNext()) {
            		sequence = cursor.getLong(cursor.getColumnIndex("msg_sequence"));
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Trace.T(sessionid + ":" + messageId + " : " + sequence);

        return sequence;
    }
    
    /**
     * Returns the latest non-draft message. Rows with msg_delete 0 sort before deleted ones, so a
     * deleted row is returned only if no undeleted row exists. There is no checkTable call, so a
     * missing table only makes the query fail, and then null is returned.
     */
    public static MessageBase getLastMessage(ContentResolver resolver, String sessionid) {
       if (InnerProvider.local_query()) {
        String table = "message" + sessionid;
        Cursor c = null;
        MessageBase messageBase = null;
        // The selection carries its own ORDER BY and LIMIT. Assembled it reads "msg_status!=? )
        // order by msg_delete asc, msg_datatime desc  limit (1", which is balanced only if the
        // query wraps the selection in parentheses.
        String selection = "msg_status!=?" + " )";
        selection += " order by ";
        selection += "msg_delete asc, " + "msg_datatime desc ";
        selection += " limit (";
        selection += String.valueOf(1);

        String[] selectionArgs = new String[] { String.valueOf(4) };
        try {
            c = InnerProvider.query(getTableUri(table), null, selection, selectionArgs, null);
            if (c != null && c.moveToNext()) {
                messageBase = createMessageBase(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Trace.T(sessionid);
        return messageBase;
       } else {
           Bundle bundle = new Bundle();
           bundle.putString("session_id", sessionid);
           return (MessageBase) RCSAppContext.getInstance().getAidlManager().getSerializableByAidl(MessageDAO.class.getName(),
                   "getLastMessage",
                   bundle);
       }
    }
    
    /**
     * Returns the draft row (msg_status 4) with the highest msg_datatime, or null. A draft whose
     * content is empty is not returned: all drafts of the session are deleted and null comes back
     * instead. Remotely the same work is requested by name through the AIDL manager.
     */
    public static MessageBase getDraftMessage(ContentResolver resolver, String sessionid) {
       if (InnerProvider.local_query()) {
        String table = "message" + sessionid;
        Cursor c = null;
        MessageBase messageBase = null;
        String[] columns = null;
        String selection = "msg_status=?";

        String[] selectionArgs = new String[] { String.valueOf(4) };
        try {
            c = InnerProvider.query(getTableUri(table), columns, selection, selectionArgs,
                    "msg_datatime desc");
            if (c != null) {
                if (c.moveToNext()) {
                    messageBase = createMessageBase(c);
                    // deleteDraft is given a null resolver, which it passes only to tableIsExist.
                    // It removes every status-4 row of the session, not just the one read here.
                    if (TextUtils.isEmpty(messageBase.getContent())) {
                        //删除空的草稿
                        MessageDAO.deleteDraft(null, sessionid);
                        messageBase = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Trace.T(sessionid);
        return messageBase;
       } else {
           Bundle bundle = new Bundle();
           bundle.putString("session_id", sessionid);
           return (MessageBase) RCSAppContext.getInstance().getAidlManager().getSerializableByAidl(MessageDAO.class.getName(),
                   "getDraftMessage",
                   bundle);
       }
    }
    
    /**
     * 更新消息发送状态
     * 
     * @param status
     */
    public static void updateStatusByServerSequence(ContentResolver resolver, int status, String sessionid, long externSequence) {
        // Sets msg_status on all rows whose msg_sequence equals externSequence, and logs how many
        // rows changed. Nothing happens when queries are not local or the table cannot be checked.
        if (!InnerProvider.local_query()) {
            return;
        }
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return;

        ContentValues initialValues = new ContentValues();
        initialValues.put("msg_status", status);
        String selection = "msg_sequence=?";
        String[] selectionArgs = new String[] { Long.toString(externSequence) };

        int ret = InnerProvider.update(getTableUri(table), initialValues, selection, selectionArgs);

        Trace.T(sessionid + " : " + externSequence + " : " + status + " ret:" + ret);
    }
    
    /**
     * Maps a server sequence to a msg_id, keeping the last matching row. It returns "" when
     * queries are not local, the table cannot be checked, nothing matches, or the query fails.
     */
    public static String messageIDFromServerSequence(ContentResolver resolver, String sessionid, long externSequence) {
        if (!InnerProvider.local_query()) {
            return "";
        }

        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return "";

        String messID = "";
        String selection = "msg_sequence=?";
        String[] selectionArgs = new String[] { Long.toString(externSequence) };

        Cursor cursor = null;
        try {
        	cursor = InnerProvider.query(getTableUri(table),
                                 new String[] {"msg_id"},
                                 selection, selectionArgs, null);
            if (cursor != null) {
            	while (cursor.moveToNext()) {
            		messID = cursor.getString(0);
    	        }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Trace.T(sessionid + ":" + externSequence + " : " + messID);

        return messID;
    }

    /**
     * 更新消息发送状态
     * 
     * @param messageId
     * @param status
     * @param localSequence
     * @param datetime
     */
    public static void updateStatus(ContentResolver resolver, int status, String sessionid, String messageId, long externSequence, long localSequence, long datetime) {
        // Updates a message by msg_id. Sequence and time columns are written only when their
        // argument is positive, so passing 0 keeps the stored value. A datetime sets both
        // msg_datatime and msg_local_datatime. An update whose ContentValues ends up empty is
        // still sent to InnerProvider.
        if (!InnerProvider.local_query()) {
            return;
        }
        Trace.T(sessionid + " : " + messageId + " : " + externSequence + " : " + localSequence);
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return;
        // The extra findMessageStatus lookup makes status 2 sticky against 1. Example: stored 2,
        // new status 1, so msg_status is left out while the positive times and sequences are still
        // written. Stored 1, new status 2: the column is written.
        ContentValues initialValues = new ContentValues();
        // 已是已读状态，不能在变成其他状态
        if (findMessageStatus(resolver, sessionid, messageId) == 2 && status == 1) {

        } else {
            initialValues.put("msg_status", status);
        }
        if (datetime > 0) {
            initialValues.put("msg_datatime", datetime);
            initialValues.put("msg_local_datatime", datetime);
        }

        if (externSequence > 0) {
        	initialValues.put("msg_sequence", externSequence);
        }
        if (localSequence > 0) {
            initialValues.put("msg_local_sequence", localSequence);
        }

        String selection = "msg_id=?";
        String[] selectionArgs = new String[] { messageId };

        InnerProvider.update(getTableUri(table), initialValues, selection, selectionArgs);
    }

    /**
     * 更新文件状态
     * 
     * @param messageId
     * @param status
     */
    public static void updateFileStatus(ContentResolver resolver, int status, String sessionid, String messageId) {
        // Sets msg_file_status for one message by msg_id.
        if (!InnerProvider.local_query()) {
            return;
        }
        Trace.T(sessionid + ":" + messageId);
        
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return;
        
        ContentValues initialValues = new ContentValues();
        initialValues.put("msg_file_status", status);

        String selection = "msg_id=?";
        String[] selectionArgs = new String[] {messageId};

        InnerProvider.update(getTableUri(table), initialValues, selection, selectionArgs);
    }
    
    /**
     * Sets msg_thumb_status for one message by msg_id. The column exists in the created schema,
     * but none of the converters in this class read or write it, so this method is the only place
     * it changes.
     */
    public static void updateThumbStatus(ContentResolver resolver, int status, String sessionid, String messageId) {
        if (!InnerProvider.local_query()) {
            return;
        }
        Trace.T(sessionid + ":" + messageId);
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return;

        ContentValues initialValues = new ContentValues();
        initialValues.put("msg_thumb_status", status);

        String selection = "msg_id=?";
        String[] selectionArgs = new String[] {messageId};

        InnerProvider.update(getTableUri(table), initialValues, selection, selectionArgs);
    }

    /**
     * Counts rows with msg_direction 0, msg_status 1 and msg_delete 0 through the given resolver.
     * There is no local_query branch here. A null resolver throws inside the try and the count
     * stays 0.
     */
    public static int getUnArrivedCount(ContentResolver resolver, String sessionid) {
        Trace.T(sessionid);
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return 0;

        int count = 0;
        Cursor cursor = null;
        String[] columns = new String[] {"count(*)"};
        String selection = "msg_direction=? and msg_status=? and msg_delete=?";
        String[] selectionArgs = new String[] { String.valueOf(0),
                String.valueOf(1),
                String.valueOf(0) };

        try {
            cursor = resolver.query(getTableUri(table), columns, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 未读消息不包括burn消息
     */
    public static int getUnreadMessageCount(ContentResolver resolver, String sessionid) {
        // Counts unread (msg_read 0), non-burn rows, including drafts and deleted rows. checkTable
        // is not called, so the table is neither created nor its cache entry consulted.
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getUnreadMessageCountMessageDAO(sessionid);
        }
        String table = "message" + sessionid;

        int count = 0;
        Cursor cursor = null;
        String[] columns = new String[] {"count(*)"};
        String selection = "msg_read=? and message_burn=?";
        String[] selectionArgs = new String[] { String.valueOf(0),
        									   String.valueOf(0)};

        try {
            cursor = InnerProvider.query(getTableUri(table), columns, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + count);
        return count;
    }
    
    /**
     * 只查询Burn消息中的未读消息
     */
    public static int getBurnUnreadMessageCount(ContentResolver resolver, String sessionid) {
        // Same count as getUnreadMessageCount, restricted to message_burn = 1.
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getBurnUnreadMessageCountMessageDAO(sessionid);
        }
        String table = "message" + sessionid;

        int count = 0;
        Cursor cursor = null;
        String[] columns = new String[] {"count(*)"};
        String selection = "msg_read=? and message_burn=?";
        String[] selectionArgs = new String[]{String.valueOf(0),
        									   String.valueOf(1)};

        try {
            cursor = InnerProvider.query(getTableUri(table), columns, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + " unread:" + count);
        return count;
    }
    
    
    /**
     * Clears the message_at flag on every flagged row of the session, so getUnreadMessageWithAt
     * turns false afterwards. Update failures are printed and ignored.
     */
    public static void clearAtMeMessage(ContentResolver resolver, String sessionid) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().clearAtMeMessage(sessionid);
            return;
        }
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return;
        
        String selection = "message_at=?";
        String[] selectionArgs = new String[] {"1"};
        
        ContentValues initialValues = new ContentValues();
        initialValues.put("message_at", 0);
        try{
            InnerProvider.update(getTableUri(table), initialValues, selection, selectionArgs);
        } catch(Exception e){
            e.printStackTrace();
        }
        Trace.T(sessionid + " clearAtMe:0");
    }
    
    /**
     * True when at least one unread row still has message_at set to 1. Any failure resets the
     * count to 0 and gives false.
     */
    public static boolean getUnreadMessageWithAt(ContentResolver resolver, String sessionid){
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getUnreadMessageCountMessageDAOWithAt(sessionid);
        }
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return false;
        
        int count = 0;
        Cursor cursor = null;
        String[] columns = new String[] {"count(*)"};
        String selection = "message_at=? and msg_read=?";
        String[] selectionArgs = new String[] { String.valueOf(1),
                String.valueOf(0) };
        
        try {
            cursor = InnerProvider.query(getTableUri(table), columns, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + " unread:" + count);
        return count > 0 ? true:false;
    }
    
    /**
     * Writes each row's msg_local_sequence, msg_content and msg_delete to the trace log, in the
     * order the provider returns them. The error log line is tagged getMessageCount although it
     * comes from this method.
     */
    protected static void dump(String sessionid) {
        if (!InnerProvider.local_query()) {
            return;
        }
        Trace.T();

        String table = "message" + sessionid;

        Cursor cursor = null;
        if (!checkTable(null, sessionid))
            return;

        try {
            cursor = InnerProvider.query(getTableUri(table), null, null, null, null);
            if (cursor != null) {
            	while (cursor.moveToNext()) {
            		Trace.T(cursor.getString(cursor.getColumnIndex("msg_local_sequence")));
            		Trace.T(cursor.getString(cursor.getColumnIndex("msg_content")));
            		Trace.T("isDelete: " + cursor.getInt(cursor.getColumnIndex("msg_delete")));
                }
            }
        } catch (Exception e) {
        	FinLog.e(TAG, "getMessageCount->");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts rows, drafts and burn rows included. With containsDeleted the selection stays empty
     * and all rows count. Otherwise only rows with msg_delete 0 count. The loop keeps the value of
     * the last row, and a count(*) query returns one row.
     */
    public static int getMessageCount(ContentResolver resolver, String sessionid, boolean containsDeleted) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getMessageCount(sessionid, containsDeleted);
        }

        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return 0;

        String[] columns = new String[] {"count(*)"};

        int count = 0;
        Cursor cursor = null;
        // An empty selection string with null arguments means no WHERE filter when containsDeleted
        // is true.
        String selection = "";
        String[] selectionArgs = null;
        String orderBy = null;
        if (!containsDeleted) {
            selection = "msg_delete=?";
            selectionArgs = new String[] { String.valueOf(0) };
        }

        try {
            cursor = InnerProvider.query(getTableUri(table), columns, selection, selectionArgs, orderBy);
            if (cursor != null) {
            	while (cursor.moveToNext()) {
            		count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + count);
        return count;
    }
    
    /**
     * Counts rows that are neither deleted nor burn messages. Drafts are included because
     * msg_status is not filtered.
     */
    public static int getMessageCount(ContentResolver resolver, String sessionid) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getMessageCount(sessionid);
        }

        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return 0;

        String[] columns = new String[] {"count(*)"};

        int count = 0;
        Cursor cursor = null;
        String selection = "msg_delete=? and message_burn=?";
        
        String[] selectionArgs = new String[] { String.valueOf(0),
                                                String.valueOf(0) };
        String orderBy = null;

        try {
            cursor = InnerProvider.query(getTableUri(table), columns, selection, selectionArgs, orderBy);
            if (cursor != null) {
            	while (cursor.moveToNext()) {
            		count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + count);
        return count;
    }
    
    /**
     * 获得session中最大本地序列号
     * 
     * @param sessionid
     * @return
     */
    public static long getMaxLocalSequence(ContentResolver resolver, String sessionid) {
        // Returns the highest msg_local_sequence in the table, counting deleted, draft and burn
        // rows. The aggregate is aliased "ls" so it can be found by column name. It returns 0 when
        // the table cannot be checked or the query fails.
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getMaxLocalSequenceMessageDAO(sessionid);
        }

        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return 0;

        long maxSequence = 0;
        Cursor cursor = null;
        try {
            String[] columns = new String[] {"max(msg_local_sequence) as ls"};
            cursor = InnerProvider.query(getTableUri(table), columns, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                maxSequence = cursor.getLong(cursor.getColumnIndex("ls"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Trace.T(sessionid + ":" + maxSequence);
        return maxSequence;
    }

    /**
     * Inserts prepared column values directly. The result of checkTable is ignored, so the insert
     * is attempted even if the table could not be created. The values are not Base64-encoded here,
     * whatever isOpenBase64 holds.
     */
    public static void insert(ContentValues initialValues, String sessionid) {
        if (!InnerProvider.local_query()) {
            return;
        }

        Trace.T2(sessionid + ":" + initialValues.getAsLong("msg_sequence") + " isRead:" 
        		+ initialValues.getAsInteger("msg_read"));
        String table = "message" + sessionid;
        checkTable(null, sessionid);
        
        Trace.T("message  value   " + initialValues.toString());
        
        InnerProvider.insert(getTableUri(table), initialValues);
    }

    
    /**
     * Converts the message with createContentValues, so draft times and Base64 rules apply, then
     * inserts it locally or sends the values through the AIDL manager. As with the other insert, a
     * failed checkTable does not stop the insert.
     */
    public static void insert(ContentResolver resolver, MessageBase messageBase, String sessionid) {
        if (InnerProvider.local_query()) {
            Trace.T("message insert:"+ sessionid + ":"  + messageBase.getDateTime() + ":" + messageBase.getContent() + ":"+ messageBase.getMessageId()
                    + ":" + messageBase.getSequence() + " isRead:" + messageBase.isRead() + ":" + messageBase.getSequence());
            
            String table = "message" + sessionid;
            checkTable(resolver, sessionid);
            
            InnerProvider.insert(getTableUri(table), createContentValues(messageBase));
        } else {
            RCSAppContext.getInstance().getAidlManager().insertMessageDAO(sessionid, createContentValues(messageBase));
        }
    }

    /**
     * Converts every message and inserts them in one bulkInsert call. An empty list returns before
     * the table is checked. The remote case does nothing and returns.
     */
    public static void insertBatchMessage(ContentResolver resolver, String sessionid, List<MessageBase> messages) {
        if (!InnerProvider.local_query()) {
            return;
        }
        Trace.T(sessionid + ":" + messages.size());
        if (messages.size() <= 0)
            return;

        String table = "message" + sessionid;

        checkTable(resolver, sessionid);

        ContentValues[] initialValuess = new ContentValues[messages.size()];
        for (int i = 0; i < messages.size(); i++) {
        	Trace.T2(sessionid + ":" + messages.get(i).getMessageId() + ":" + messages.get(i).getSequence()
                    + " isRead:" + messages.get(i).isRead());
            initialValuess[i] = createContentValues(messages.get(i));
        }
        InnerProvider.bulkInsert(getTableUri(table), initialValuess);
    }
    
    /**
     * 删除某一会话中的全部消息
     * 
     * @param sessionid
     */
    public static void delete(ContentResolver resolver, String sessionid) {
        // Clears a whole session. Under the isZhaoHang profile every row gets msg_delete = 1 and
        // stays in the table; otherwise all rows are removed. tableIsExist is used instead of
        // checkTable, so a missing table is not created just to be emptied.
        if (InnerProvider.local_query()) {
            Trace.T(sessionid);
            
            String table = "message" + sessionid;
            if (!tableIsExist(resolver, table))
                return;
            
            // The soft-delete path keeps the rows, which still appear in queries that do not
            // filter msg_delete, such as getMessageCount with containsDeleted,
            // getUnreadMessageCount, and getSessionMessage with two arguments.
            if (SDKProfile.inst().isZhaoHang()){
                ContentValues values = new ContentValues();
                values.put("msg_delete", 1);
                InnerProvider.update(getTableUri(table), values, null, null);    
            } else {
                InnerProvider.delete(getTableUri(table), null, null);
            }
            
        } else {
            RCSAppContext.getInstance().getAidlManager().MessageDAOdelete(sessionid);
        }
    }

    /**
     * 删除一条消息
     * 
     * @param messageId
     */
    public static void delete(ContentResolver resolver, String sessionid, String messageId) {
        // Removes one message by msg_id, either soft (msg_delete = 1) under the isZhaoHang profile
        // or by deleting the row. A missing table is a no-op.
        if (InnerProvider.local_query()) {
            Trace.T(sessionid + ":" + messageId);
            String table = "message" + sessionid;
            if (!tableIsExist(resolver, table))
                return;
            String selection = "msg_id=?";
            String[] selectionArgs = new String[] { messageId };
            if (SDKProfile.inst().isZhaoHang()){
                ContentValues values = new ContentValues();
                values.put("msg_delete", 1);
                InnerProvider.update(getTableUri(table), values, selection, selectionArgs);
            } else {
                InnerProvider.delete(getTableUri(table), selection, selectionArgs);
            }
        } else {
            RCSAppContext.getInstance().getAidlManager().deleteMessage(sessionid, messageId);
            return;
        }
    }
    
    /**
     * 标记本地消息为删除
     * 
     * @param localSequence
     */
    public static void delete(ContentResolver resolver, String sessionid, long localSequence) {
        // Soft-deletes rows whose msg_sequence column equals the localSequence argument, by
        // setting msg_delete to 1. It has no remote branch, so it does nothing when queries are
        // not local.
        if (InnerProvider.local_query()) {
            Trace.T(sessionid + ":" + localSequence);
            String table = "message" + sessionid;
            if (!tableIsExist(resolver, table))
                return;
            String selection = "msg_sequence=?";
            String[] selectionArgs = new String[] { String.valueOf(localSequence) };

            ContentValues values = new ContentValues();
            values.put("msg_delete", 1);
            InnerProvider.update(getTableUri(table), values, selection, selectionArgs);
        }
    }

    /**
     * Deletes all draft rows (msg_status 4) and returns the number removed, 0 when the table is
     * missing. Remote calls return the AIDL manager's count.
     */
    public static int deleteDraft(ContentResolver resolver, String sessionid) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().deleteDraft(sessionid);
        }
        Trace.T(sessionid);

        String table = "message" + sessionid;
        if (!tableIsExist(resolver, table))
            return 0;

        int ret = 0;
        String selection = "msg_status=?";
        String[] selectionArgs = new String[] {String.valueOf(4)};
        ret = InnerProvider.delete(getTableUri(table), selection, selectionArgs);
        return ret;
    }
    
    /**
     * 从数据库中删除已读且阅读时间不晚于currentTime的Burn消息
     * @param resolver
     * @param sessionid
     * @param currentTime
     */
    public static void burnAllMessagesInSession(ContentResolver resolver, String sessionid, long currentTime){
        // Deletes burn rows whose message_read_time lies after 0 and no later than currentTime.
        // Unread burn rows keep read time 0 and survive. The read time is stamped by
        // readAllBurnMessages and readBurnMessage, and by updateMessageArrivedStatus.
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().burnAllMessagesInSession(sessionid, currentTime);
            return;
        }
        Trace.T(sessionid);
        
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid)) {
            return;
        }
        
        // Worked example with currentTime 5000: a burn row read at 3000 is deleted. Rows with read
        // time 0, or read at 6000, stay.
        String where = "message_burn" + "=?" + " and " +
                       "message_read_time" + ">?" + " and " + 
                       "message_read_time" + "<=?";
        String[] args = {String.valueOf(1),
                         String.valueOf(0),
                         String.valueOf(currentTime)};
        
        InnerProvider.delete(getTableUri(table), where, args);
    }
    
    /**
     * 从本地数据库删除session中已发送或已到达状态的阅后即焚消息
     * @param resolver
     * @param sessionid
     */
    public static void deleteAllSendBurnMessagesInSession(ContentResolver resolver, String sessionid){
        // Deletes burn rows whose msg_status is 1 or 2, with the numbers written into the WHERE
        // text, so no arguments are bound.
        if (InnerProvider.local_query()) {
            Trace.T(sessionid);
            String table = "message" + sessionid;
            if (!tableIsExist(resolver, table))
                return;

            String where = "message_burn" + "=1"
                            + " and "
                            + "(" + "msg_status" + "=" + 1
                            + " or " 
                            + "msg_status" + "=" + 2
                            + ")";
            
            InnerProvider.delete(getTableUri(table), where, null);
        } else {
            RCSAppContext.getInstance().getAidlManager().deleteAllSendBurnMessagesInSession(sessionid);
        }
    }

    /**
     * Sets msg_status from 1 to 2 on rows with msg_direction 0, except those whose msg_sequence is
     * in sequenceList. There is no local_query branch. It uses the given resolver outside any try,
     * so the resolver must be non-null. A null list returns before the table is touched.
     */
    public static void syncArrivedStatus(ContentResolver resolver, String sessionid, List<Long> sequenceList) {
        Trace.T(sessionid);

        if (null == sequenceList)
            return;

        String table = "message" + sessionid;
        checkTable(resolver, sessionid);
        
        StringBuilder builder = new StringBuilder();
        StringBuilder tempBuilder = new StringBuilder();
        for (Long sequence : sequenceList) {
        	tempBuilder.append(sequence.longValue());
        	tempBuilder.append(",");
        }
        
        if (sequenceList.size() > 0) {
            // Drops the trailing comma left by the loop. Example: sequences 3, 7, 9 give "3,7,9",
            // and the WHERE becomes "msg_sequence not in (3,7,9) and msg_direction=0 and
            // msg_status=1". With an empty list this block is skipped, and every row matching
            // direction 0 and status 1 is updated.
            tempBuilder.delete(tempBuilder.length() - 1, tempBuilder.length());
            builder.append("msg_sequence");
            builder.append(" not in ");
        	builder.append("(");
        	builder.append(tempBuilder.toString());
        	builder.append(")");
            builder.append(" and ");
        }
        builder.append("msg_direction");
        builder.append("=");
        builder.append(0);
        builder.append(" and ");
        builder.append("msg_status");
        builder.append("=");
        builder.append(1);


        ContentValues values = new ContentValues();
        values.put("msg_status", 2);

        // The sequences are written into the WHERE as numbers, so null is passed for the
        // arguments.
        resolver.update(getTableUri(table), values, builder.toString(), null);
    }

    /**
     * Marks every unread non-burn row as read. Burn rows are left for readAllBurnMessages and
     * readBurnMessage, which also stamp message_read_time. An empty session id returns before any
     * table name is built.
     */
    public static void read(ContentResolver resolver, String sessionid) {
        if (InnerProvider.local_query()) {
            Trace.T(sessionid);
            if (TextUtils.isEmpty(sessionid))
                return;

            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return;

            StringBuilder builder = new StringBuilder();
            builder.append("msg_read").append("=").append(0);
            builder.append(" and ");
            builder.append("message_burn").append("=").append(0);
            String whereClause = builder.toString();

            ContentValues values = new ContentValues();
            values.put("msg_read", 1);

            InnerProvider.update(getTableUri(table), values, whereClause, null);
        } else {
            RCSAppContext.getInstance().getAidlManager().readMessageDAO(sessionid);
        }
    }

    /**
     * 阅读一条消息
     * 
     * @param messageId
     */
    public static void readMessage(ContentResolver resolver, String sessionid, String messageId) {
        // Marks one non-burn message as read. If messageId names a burn message, nothing changes,
        // and readBurnMessage has to be used instead.
        if (InnerProvider.local_query()) {
            Trace.T(sessionid + ":" + messageId);
            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return;

            StringBuilder builder = new StringBuilder();
            builder.append("msg_id").append("=?");
            builder.append(" and ");
            builder.append("message_burn").append("=").append(0);
            String whereClause = builder.toString();
            String[] whereArgs = new String[] {messageId};

            ContentValues values = new ContentValues();
            values.put("msg_read", 1);

            InnerProvider.update(getTableUri(table), values, whereClause, whereArgs);
        } else {
            RCSAppContext.getInstance().getAidlManager().readMessage(sessionid, messageId);
        }
    }
    
    /**
     * Marks every unread burn row read and stamps it with the current time. That timestamp makes
     * the rows eligible for burnAllMessagesInSession once its currentTime reaches it.
     */
    public static void readAllBurnMessages(ContentResolver resolver, String sessionid) {
        if (InnerProvider.local_query()) {
            Trace.T(sessionid);
            if (TextUtils.isEmpty(sessionid))
                return;
            
            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return;

            StringBuilder builder = new StringBuilder();
            builder.append("msg_read").append("=").append(0);
            builder.append(" and ");
            builder.append("message_burn").append("=").append(1);
            String whereClause = builder.toString();

            ContentValues values = new ContentValues();
            values.put("msg_read", 1);
            values.put("message_read_time", System.currentTimeMillis());
            
            InnerProvider.update(getTableUri(table), values, whereClause, null);
        } else {
            RCSAppContext.getInstance().getAidlManager().readAllBurnMessages(sessionid);
        }
    }
    
    /**
     * 返回值：判断消息是否已读成功
     * @param resolver
     * @param sessionid
     * @param messageId
     * @return 有消息变为已读状态时返回true，否则返回false
     */
    public static boolean readBurnMessage(ContentResolver resolver, String sessionid, String messageId) {
        // Marks one unread burn message read and stamps the read time. Because msg_read = 0 is
        // part of the match, a second call for the same message changes no row and returns false.
        // It also returns false when the table cannot be checked.
        if (InnerProvider.local_query()) {
            Trace.T(sessionid + ":" + messageId);
            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return false;

            StringBuilder builder = new StringBuilder();
            builder.append("msg_id").append("=?");
            builder.append(" and ");
            builder.append("message_burn").append("=").append(1);
            builder.append(" and ");
            builder.append("msg_read").append("=").append(0);
            String whereClause = builder.toString();
            String[] whereArgs = new String[] { messageId };

            ContentValues values = new ContentValues();
            values.put("msg_read", 1);
            values.put("message_read_time", System.currentTimeMillis());

            int count = InnerProvider.update(getTableUri(table), values, whereClause, whereArgs);
            return count > 0 ? true : false;
        } else {
            boolean result = RCSAppContext.getInstance().getAidlManager().readBurnMessage(sessionid, messageId);
            return result;
        }
    }
    
    /**
     * 重置未完成的消息状态和文件状态
     */
    public static void resetStatus(ContentResolver resolver, String sessionid) {
        // Runs two raw UPDATEs through ProviderExecSQL: msg_status 5 becomes 3, and
        // msg_file_status 2 becomes 1. The table name is quoted before String.format splices it
        // in. The table is not checked first.
        if (InnerProvider.local_query()) {
            String table = quoteIdentifier("message" + sessionid);
            ProviderExecSQL.execSQL(resolver, String.format("UPDATE %s SET msg_status=3 WHERE msg_status=5", table));
            ProviderExecSQL.execSQL(resolver, String.format("UPDATE %s SET msg_file_status=1 WHERE msg_file_status=2", table));
        } else {
            RCSAppContext.getInstance().getAidlManager().resetStatusMessageDAO(sessionid);
        }
    }
    
    /**
     * Overwrites every mapped column of the row with the message's msg_id, through
     * createContentValues, and returns the number of rows changed. It returns 0 when the table
     * cannot be checked. The remote branch returns the AIDL manager's count.
     */
    public static int update(ContentResolver resolver, MessageBase messageBase, String sessionid) {
        if (InnerProvider.local_query()) {
            Trace.T(sessionid + ":" + messageBase.getSequence() + ":" + messageBase.getMessageId() + " isRead:" + messageBase.isRead());
            
            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return 0;
            
            String selection = "msg_id=?";
            String[] selectionArgs = new String[] { messageBase.getMessageId() };
            return InnerProvider.update(getTableUri(table), createContentValues(messageBase), selection, selectionArgs);
        } else {
            ContentValues contentValues = createContentValues(messageBase);
            return RCSAppContext.getInstance().getAidlManager().updateMessageDAO(contentValues, sessionid);
        }
    }

    /**
     * createMessageBase runs before the local check, so initialValues must hold every column that
     * method unboxes with intValue(): msg_type, msg_read, msg_delete, message_listen, message_at
     * and message_burn. Missing ones throw a NullPointerException even when the result would be 0.
     * The row is matched by msg_id, and the values are written unchanged.
     */
    public static int update(ContentValues initialValues, String sessionid) {
        MessageBase messageBase = createMessageBase(initialValues);
        if (!InnerProvider.local_query()) {
            return 0;
        }
        
        Trace.T(sessionid + ":" + messageBase.getSequence() + " isRead:" + initialValues.getAsInteger("msg_read"));
        
        String table = "message" + sessionid;
        if (!checkTable(null, sessionid))
            return 0;
        
        String[] whereArgs = null;
        String selection = null;

        selection = "msg_id=?";

        whereArgs = new String[] { messageBase.getMessageId() };

        return InnerProvider.update(getTableUri(table), initialValues, selection, whereArgs);
    }

    /**
     * Builds a MessageBase from the cursor's current row by column name, so a query must select
     * all mapped columns. Queries with null columns or SELECT * do. MessageFactory chooses the
     * concrete class from msg_type and msg_id, and the fields are copied onto it afterwards.
     */
    private static MessageBase createMessageBase(Cursor c) {
        MessageBase messageBase = MessageFactory.createMessage(c.getInt(c.getColumnIndex("msg_type")),
                                                               c.getString(c.getColumnIndex("msg_id")));
        
        messageBase.setDirection(c.getInt(c.getColumnIndex("msg_direction")));
        messageBase.setType(c.getInt(c.getColumnIndex("msg_type")));
        
        String content = c.getString(c.getColumnIndex("msg_content"));
        // When Base64 is on, a null content leaves the message's content unset rather than set to
        // null.
        if (isOpenBase64){
            if (content != null) {
                messageBase.setContent(new String(Base64.decode(content)));
            }
        } else {
            messageBase.setContent(c.getString(c.getColumnIndex("msg_content")));
        }
        
        messageBase.setFrom(c.getLong(c.getColumnIndex("msg_from")));
        messageBase.setTo(c.getLong(c.getColumnIndex("msg_to")));
        messageBase.setMsgStatus(c.getInt(c.getColumnIndex("msg_status")));
        messageBase.setFileStatus(c.getInt(c.getColumnIndex("msg_file_status")));
        // Drafts are stored with msg_datatime set to Long.MAX_VALUE, so for status 4 both times
        // come from msg_local_datatime. Example: a draft saved at 1000 reads back with datetime
        // 1000, not Long.MAX_VALUE.
        if (messageBase.getMsgStatus() != 4) {
            messageBase.setDatetime(c.getLong(c.getColumnIndex("msg_datatime")));
            messageBase.setLocalDatetime(c.getLong(c.getColumnIndex("msg_local_datatime")));
        } else {
            messageBase.setDatetime(c.getLong(c.getColumnIndex("msg_local_datatime")));
            messageBase.setLocalDatetime(c.getLong(c.getColumnIndex("msg_local_datatime")));
        }
        messageBase.setRead(c.getInt(c.getColumnIndex("msg_read")) != 0);
        messageBase.setSequence(c.getLong(c.getColumnIndex("msg_sequence")));
        messageBase.setLocalSequence(c.getLong(c.getColumnIndex("msg_local_sequence")));
        messageBase.setDelete(c.getInt(c.getColumnIndex("msg_delete")) != 0);
        messageBase.setTosByteArray(c.getBlob(c.getColumnIndex("msg_tos")));
        messageBase.setMultimedia(c.getBlob(c.getColumnIndex("msg_multimedia")));
        messageBase.setListen(c.getInt(c.getColumnIndex("message_listen")) != 0);
        messageBase.setAtMe(c.getInt(c.getColumnIndex("message_at")) != 0);
        messageBase.setAtUserIds(c.getString(c.getColumnIndex("message_atuserids")));
        messageBase.setIsBurnMessage(c.getInt(c.getColumnIndex("message_burn")) != 0);
        messageBase.setReadTime(c.getLong(c.getColumnIndex("message_read_time")));
        messageBase.setTip(c.getString(c.getColumnIndex("message_tip")));
        return messageBase;
    }
    
    /**
     * Copies the cursor's current row into ContentValues with the same column names, so results
     * can cross the AIDL boundary and later go through createMessageBase(ContentValues). The
     * status-4 time rule matches createMessageBase(Cursor): drafts get msg_local_datatime in both
     * time keys.
     */
    private static ContentValues createMessageContent(Cursor c) {
        ContentValues values = new ContentValues();
        
        values.put("msg_type", c.getInt(c.getColumnIndex("msg_type")));
        values.put("msg_id", c.getString(c.getColumnIndex("msg_id")));
        values.put("msg_direction", c.getInt(c.getColumnIndex("msg_direction")));
        values.put("msg_type", c.getInt(c.getColumnIndex("msg_type")));
        
        String content = c.getString(c.getColumnIndex("msg_content"));
        // With Base64 on and a null content, no msg_content key is put at all. Readers of these
        // values then see a missing key rather than a null entry.
        if (isOpenBase64){
            if (content != null) {
                values.put("msg_content", new String(Base64.decode(content)));
            }
        } else {
            values.put("msg_content", content);
        }
        
        values.put("msg_from", c.getLong(c.getColumnIndex("msg_from")));
        values.put("msg_to", c.getLong(c.getColumnIndex("msg_to")));
        values.put("msg_status", c.getInt(c.getColumnIndex("msg_status")));
        values.put("msg_file_status", c.getInt(c.getColumnIndex("msg_file_status")));
        if (values.getAsInteger("msg_status").intValue() != 4) {
            values.put("msg_datatime", c.getLong(c.getColumnIndex("msg_datatime")));
            values.put("msg_local_datatime", c.getLong(c.getColumnIndex("msg_local_datatime")));
        } else {
            values.put("msg_datatime", c.getLong(c.getColumnIndex("msg_local_datatime")));
            values.put("msg_local_datatime", c.getLong(c.getColumnIndex("msg_local_datatime")));
        }
        values.put("msg_read", c.getInt(c.getColumnIndex("msg_read")));
        values.put("msg_sequence", c.getLong(c.getColumnIndex("msg_sequence")));
        values.put("msg_local_sequence", c.getLong(c.getColumnIndex("msg_local_sequence")));
        values.put("msg_delete", c.getInt(c.getColumnIndex("msg_delete")));
        values.put("msg_tos", c.getBlob(c.getColumnIndex("msg_tos")));
        values.put("msg_multimedia", c.getBlob(c.getColumnIndex("msg_multimedia")));
        values.put("message_listen", c.getInt(c.getColumnIndex("message_listen")));
        values.put("message_at", c.getInt(c.getColumnIndex("message_at")));
        values.put("message_atuserids", c.getString(c.getColumnIndex("message_atuserids")));
        values.put("message_burn", c.getInt(c.getColumnIndex("message_burn")));
        values.put("message_read_time", c.getLong(c.getColumnIndex("message_read_time")));
        values.put("message_tip", c.getString(c.getColumnIndex("message_tip")));
        return values;
    }

    /**
     * Maps a message to the table's columns. Booleans become 1 or 0, and the content is
     * Base64-encoded only when isOpenBase64 is on. msg_thumb_status is not included, so updates
     * built from this leave it untouched.
     */
    private static ContentValues createContentValues(MessageBase messageBase) {
        ContentValues values = new ContentValues();
        values.put("msg_id", messageBase.getMessageId());
        values.put("msg_direction", messageBase.getDirection());
        values.put("msg_type", messageBase.getType());
        
        if (isOpenBase64) {
            if (messageBase.getContent() != null) {
                values.put("msg_content", Base64.encode(messageBase.getContent().getBytes()));
            }
        } else {
            values.put("msg_content", messageBase.getContent());
        }
        
        values.put("msg_from", messageBase.getFrom());
        values.put("msg_to", messageBase.getTo());
        values.put("msg_status", messageBase.getMsgStatus());
        values.put("msg_file_status", messageBase.getFileStatus());
        // For drafts the real time is moved to msg_local_datatime, so both cursor converters can
        // restore it when reading.
        if (messageBase.getMsgStatus() != 4) {
            values.put("msg_datatime", messageBase.getDateTime());
            values.put("msg_local_datatime", messageBase.getLocalDatetime());
        } else {
            values.put("msg_datatime", Long.MAX_VALUE); // 草稿消息始终排在第一位
            values.put("msg_local_datatime", messageBase.getDateTime());
        }
        values.put("msg_read", messageBase.isRead() ? 1 : 0);
        values.put("msg_sequence", messageBase.getSequence());
        values.put("msg_local_sequence", messageBase.getLocalSequence());
        values.put("msg_delete", messageBase.isDelete() ? 1 : 0);
        values.put("msg_tos", messageBase.getTosByteArray());
        values.put("msg_multimedia", messageBase.getMultimedia());
        values.put("message_listen", messageBase.isListen() ? 1 : 0);
        values.put("message_at", messageBase.isAtMe() ? 1 : 0);
        values.put("message_atuserids", messageBase.getAtUserIds());
        values.put("message_burn", messageBase.isBurnMessage() ? 1 : 0);
        values.put("message_read_time", messageBase.getReadTime());
        values.put("message_tip", messageBase.getTip());
        return values;
    }
    
    /**
     * Inverse of createMessageContent. Null values give null. Every flag column and msg_type is
     * unboxed, so a missing msg_type, msg_read, msg_delete, message_listen, message_at or
     * message_burn throws. The flags count as true only when equal to 1. Content is taken as
     * stored, with no Base64 decoding.
     */
    private static MessageBase createMessageBase(ContentValues values) {
        if (values == null) {
            return null;
        }
        MessageBase messageBase = MessageFactory.createMessage(values.getAsInteger("msg_type").intValue(),
                                                       values.getAsString("msg_id"));
        messageBase.setDirection(values.getAsInteger("msg_direction"));
        messageBase.setType(values.getAsInteger("msg_type"));
        messageBase.setContent(values.getAsString("msg_content"));
        messageBase.setFrom(values.getAsLong("msg_from"));
        messageBase.setTo(values.getAsLong("msg_to"));
        messageBase.setMsgStatus(values.getAsInteger("msg_status"));
        messageBase.setFileStatus(values.getAsInteger("msg_file_status"));
        if (messageBase.getMsgStatus() != 4) {
            messageBase.setDatetime(values.getAsLong("msg_datatime"));
            messageBase.setLocalDatetime(values.getAsLong("msg_local_datatime"));
        } else {
            messageBase.setDatetime(values.getAsLong("msg_local_datatime"));
            messageBase.setLocalDatetime(values.getAsLong("msg_local_datatime"));
        }
        messageBase.setRead(values.getAsInteger("msg_read").intValue() == 1);
        messageBase.setSequence(values.getAsLong("msg_sequence"));
        messageBase.setLocalSequence(values.getAsLong("msg_local_sequence"));
        messageBase.setDelete(values.getAsInteger("msg_delete").intValue() == 1);
        messageBase.setTosByteArray(values.getAsByteArray("msg_tos"));
        messageBase.setMultimedia(values.getAsByteArray("msg_multimedia"));
        messageBase.setListen(values.getAsInteger("message_listen").intValue() == 1);
        messageBase.setAtMe(values.getAsInteger("message_at").intValue() == 1);
        messageBase.setAtUserIds(values.getAsString("message_atuserids"));
        messageBase.setIsBurnMessage(values.getAsInteger("message_burn").intValue() == 1);
        messageBase.setReadTime(values.getAsLong("message_read_time"));
        messageBase.setTip(values.getAsString("message_tip"));
        return messageBase;
    }

    /**
     * 将msg_direction为1、未读且不是阅后即焚的消息设置为已读
     * 
     * @param sessionid
     */
    public static void updateMessageReadStatus(ContentResolver resolver, String sessionid) {
        // Marks read every row with msg_direction 1 that is unread and not a burn message. The
        // three values are bound as strings in placeholder order: 1, then 0 for msg_read, then 0
        // for message_burn.
        if (InnerProvider.local_query()) {
            Trace.T(sessionid);
            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return;

            ContentValues values = new ContentValues();
            values.put("msg_read", 1);
            
            StringBuilder builder = new StringBuilder();
            builder.append("msg_direction").append("=?");
            builder.append(" and ");
            builder.append("msg_read").append("=?");
            builder.append(" and ");
            builder.append("message_burn").append("=?");

            String selection = builder.toString();
            
            String[] selectionArgs = new String[] { String.valueOf(1),
                    "0",
                    "0" };

            InnerProvider.update(getTableUri(table), values, selection, selectionArgs);
        } else {
            RCSAppContext.getInstance().getAidlManager().updateMessageReadStatusMessageDAO(sessionid);
        }
    }

    /**
     * 将msg_direction为1、未读、不是阅后即焚且消息时间早于datetime的消息设置为已读
     * @param sessionid
     * @param datetime
     */
    public static void updateMessageReadStatus(ContentResolver resolver, String sessionid, long datetime) {
        // As above, but only rows whose msg_datatime is strictly before datetime. Example: with
        // datetime 5000, a row at 4999 is marked and a row at 5000 is not. There is no remote
        // branch.
        if (InnerProvider.local_query()) {
            Trace.T(sessionid);
            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return;

            ContentValues values = new ContentValues();
            values.put("msg_read", 1);
            
            StringBuilder builder = new StringBuilder();
            builder.append("msg_direction").append("=?");
            builder.append(" and ");
            builder.append("msg_read").append("=?");
            builder.append(" and ");
            builder.append("message_burn").append("=?");
            builder.append(" and ");
            builder.append("msg_datatime").append("<?");

            String selection = builder.toString();
            
            String[] selectionArgs = new String[] { String.valueOf(1),
                    								"0",
                    								"0",
                    								String.valueOf(datetime)};

            InnerProvider.update(getTableUri(table), values, selection, selectionArgs);
        }
    }
    
    /**
     * 标记消息为已收到（回执）
     * @param resolver
     * @param sessionid
     * @param datetime
     * @param containsBurn
     */
    public static void updateMessageArrivedStatus(ContentResolver resolver, String sessionid, long datetime, boolean containsBurn) {
        // Sets msg_status to 2 on rows not in direction 1 that have status 1, a msg_datatime
        // before datetime, and the chosen burn flag. message_read_time is set to the current time
        // for burn rows, and to datetime otherwise.
        if (InnerProvider.local_query()) {
            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return;
            
            ContentValues values = new ContentValues();
            values.put("msg_status", 2);
            values.put("message_read_time", containsBurn? System.currentTimeMillis():datetime);
            
            StringBuilder builder = new StringBuilder();
            builder.append("msg_direction").append("!=?");
            builder.append(" and ");
            builder.append("msg_status").append("=?");
            builder.append(" and ");
            builder.append("msg_datatime").append("<?");
            builder.append(" and ");
            builder.append("message_burn").append("=?");
            
            // The arguments array is sized to the placeholders. Without burn the four values are
            // 1, 1, datetime and "0". With burn a fifth placeholder requires message_read_time =
            // 0, and the values are 1, 1, datetime, "1", "0". The effect is that burn rows which
            // already have a read time are left as they are.
            String[] selectionArgs = new String[containsBurn ? 5 : 4];
            selectionArgs[0] = String.valueOf(1);
            selectionArgs[1] = String.valueOf(1);
            selectionArgs[2] = String.valueOf(datetime);
            selectionArgs[3] = containsBurn ? "1" : "0";
            if(containsBurn) {
                builder.append(" and ");
                builder.append("message_read_time").append("=?");
                selectionArgs[4] = "0";
            }
            
            String selection = builder.toString();
            int ret = InnerProvider.update(getTableUri(table), values, selection, selectionArgs);
            Trace.T("sessionId:"+ret);
        } else {
            RCSAppContext.getInstance().getAidlManager().updateMessageArrivedStatus(sessionid, datetime, containsBurn);
        }
    }
    
    /**
     * 标志这条消息已收听
     * @param sessionid
     * @param messageId
     */
    public static void updateMessageListenStatus(ContentResolver resolver, String sessionid, String messageId) {
        // Sets message_listen to 1 for one message by msg_id. When queries are not local it does
        // nothing.
        if (InnerProvider.local_query()) {
            Trace.T(sessionid + ":" + messageId);
            String table = "message" + sessionid;
            if (!checkTable(resolver, sessionid))
                return;
            
            ContentValues values = new ContentValues();
            values.put("message_listen", 1);

            String selection = "msg_id=?";
            String[] whereArgs = new String[] { messageId };

            InnerProvider.update(getTableUri(table), values, selection, whereArgs);
        }
    }
    
    /**
     * 创建消息表
     * 
     * @param sessionid
     */
    public static void createTable(String sessionid) {
        // Creates the session's table if missing and records the outcome in tableMap. After a
        // CREATE, existence is checked again, so the map holds what sqlite_master reports rather
        // than an assumed success. When queries are not local, it returns without touching the
        // map.
        if (!InnerProvider.local_query()) {
            return;
        }
        String table = "message" + sessionid;
        boolean sessionid_exist = tableIsExist(null, table);
        if(!sessionid_exist){
            // The schema defines each column that the converters map, plus msg_thumb_status.
            // message_listen, message_at and message_burn default to 0 when an insert omits them.
            // Adding a column here also needs matching lines in all three converters.
            ProviderExecSQL.execSQL(null, String.format("CREATE TABLE IF NOT EXISTS %s (msg_id TEXT,msg_direction INTEGER,msg_content TEXT,msg_type INTEGER,msg_from INT64,msg_to INT64,msg_datatime INT64,msg_local_datatime INT64,msg_thumb_status INTEGER,msg_status INTEGER,msg_file_status INTEGER,msg_read INTEGER,msg_sequence INT64,msg_local_sequence INT64,msg_delete INTEGER,msg_tos BLOB,msg_multimedia BLOB,message_listen INTEGER DEFAULT 0,message_at INTEGER DEFAULT 0,message_atuserids TEXT,message_burn INTEGER DEFAULT 0,message_read_time INT64,message_tip TEXT);", quoteIdentifier(table)));
            sessionid_exist = tableIsExist(null, table);
            Trace.T(sessionid + ":" + sessionid_exist);
        }
        // A false entry makes the next checkTable call run createTable again, so a failed creation
        // is retried on every access.
        tableMap.put(table, Boolean.valueOf(sessionid_exist));
    }
    
    /**
     * 删除消息表
     * 
     * @param sessionid
     */
    public static void deleteTable(String sessionid) {
        // The cache entry is removed before the table is dropped, so a later checkTable cannot
        // trust a stale true and creates the table again. It runs without a local_query check.
        String table = "message" + sessionid;
        tableMap.remove(table);
        ProviderExecSQL.deleteTable(null, table);
    }
    
    /**
     * Returns whether the session's table exists, creating it on a cache miss or a cached false.
     * The resolver argument is not used. When queries are not local, createTable writes nothing,
     * so a missing entry stays missing and this returns false.
     */
    private static boolean checkTable(ContentResolver resolver ,String sessionid){
        String table = "message" + sessionid;
        if (!tableMap.containsKey(table) || !tableMap.get(table)){
            createTable(sessionid);
        }
        return (tableMap.containsKey(table) && tableMap.get(table));
    }
    
    public static List<MessageBase> getSendFailedMessages(ContentResolver resolver ,String sessionid) {
        // Returns outgoing rows (msg_direction 0) whose msg_status is 5 or 3, in provider order.
        // When queries are not local it returns null rather than an empty list.
        if (!InnerProvider.local_query()) {
            return null;
        }
        Trace.T(sessionid);
        List<MessageBase> messageBases = new ArrayList<MessageBase>();
        String table = "message" + sessionid;
        if (!checkTable(resolver, sessionid))
            return messageBases;
        
        Cursor cursor = null;
            try {
                cursor = InnerProvider.query(getTableUri(table), null,
                        "msg_direction=0 and (msg_status=5 or msg_status=3)", null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        messageBases.add(createMessageBase(cursor));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        return messageBases;
    }
    
    /**
     * Soft-deletes one message by msg_id, whatever the profile, by setting msg_delete to 1.
     * String.valueOf turns a null id into the text "null" instead of binding null.
     */
    public static void deleteJustChangeIsDelete(ContentResolver resolver, String sessionid, String mIdToUid) {
        if (InnerProvider.local_query()) {
            Trace.T(sessionid);
            String table = "message" + sessionid;
            if (!tableIsExist(resolver, table))
                return;
            String where = "msg_id=?";
            String[] args = new String[] { String.valueOf(mIdToUid) };

            ContentValues values = new ContentValues();
            values.put("msg_delete", 1);

            InnerProvider.update(getTableUri(table), values, where, args);
        } else {
            RCSAppContext.getInstance().getAidlManager().deleteJustChangeIsDelete(sessionid, mIdToUid);
        }
    }
    
    /**
     * 查询消息，除去status == 4的，除去删除的，除去阅后即焚的
     * @param resolver
     * @param sessionid
     * @return 消息
     */
    public static List<MessageBase> getAllSessionMessage(ContentResolver resolver, String sessionid) {
        // Returns all non-draft, non-deleted, non-burn messages, oldest msg_datatime first,
        // through DBUserProvider.getDataBaseUri. There is neither a local_query branch nor a
        // checkTable call. Failures leave the list empty or partly filled.
        List<MessageBase> messageBases = new ArrayList<MessageBase>();
        String table = "message" + sessionid;
        
        StringBuffer buffer = new StringBuffer();
        buffer.append("msg_status!=? and ");
        buffer.append("msg_delete").append(" !=? and ");
        buffer.append("message_burn").append(" !=? ");
        String[] selectionArgs =new String[]{String.valueOf(4), String.valueOf(1), String.valueOf(1)};
        String selection = buffer.toString();
        
        Cursor cursor = null;
        try {
            cursor = InnerProvider.query(DBUserProvider.getDataBaseUri(table), null, selection, selectionArgs, "msg_datatime ASC");
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    MessageBase messageBase = createMessageBase(cursor);
                    messageBases.add(messageBase);
                }
    
            }
        }catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + messageBases.size());
        return messageBases;
    }
    
    /****
     * 根据count查询消息
     * @param resolver
     * @param sessionid
     * @return 消息列表
     */

    public static List<MessageBase> getSessionMessageByCount(ContentResolver resolver, String sessionid, int count) {
        // Returns up to count non-draft, non-deleted messages, newest first. Burn messages are
        // included. The local branch queries through the given ContentResolver, so a null resolver
        // throws inside the try and gives an empty list.
        Trace.T();
        if (InnerProvider.local_query()) {
            List<MessageBase> messageBases = new ArrayList<MessageBase>();
            String table = "message" + sessionid;
            if(!checkTable(resolver, sessionid)){
                return messageBases;
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append("msg_status!=? and ");
            buffer.append("msg_delete").append(" !=? ");
            // The variable names are crossed: the string held in orderBy goes in as the selection,
            // and the one in selection as the sort order. Example: count 30 gives the sort text
            // "msg_datatime DESC limit 30" and the WHERE "msg_status!=? and msg_delete !=?" with
            // values 4 and 1.
            String selection = "msg_datatime DESC limit "+count;
            String[] selectionArgs =new String[]{String.valueOf(4), "1"};

            String orderBy = buffer.toString();
            Cursor cursor = null;
            try {
                cursor = resolver.query(getTableUri(table), null, orderBy, selectionArgs, selection);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        messageBases.add(createMessageBase(cursor));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Trace.T(sessionid + ":" + messageBases.size());
            return messageBases;
        } else {
            ContentValues[] contentValues = RCSAppContext.getInstance().getAidlManager().getSessionMessageByCount(sessionid, count);
            List<MessageBase> messageBases = new ArrayList<MessageBase>();
            if (null == contentValues) {
                return messageBases;
            } else {
                for (int i = 0; i < contentValues.length; i++) {
                    messageBases.add(createMessageBase(contentValues[i]));
                }
                return messageBases;
            }
        }
    }
    
    /**
     * 根据条数查询会话内容
     * @param sessionid
     * @param count
     * @return 消息的查询
     */
    public static List<ContentValues> getSessionMessageContents(String sessionid,int count) {
       // ContentValues version of getSessionMessageByCount using InnerProvider. Rows are
       // prepended, so the newest count rows come back oldest first. When queries are not local it
       // returns null, with no remote call.
       if (InnerProvider.local_query()) {
        List<ContentValues> contents = new ArrayList<ContentValues>();
        String table = "message" + sessionid;
        if(!checkTable(null, sessionid)){
            return contents;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("msg_status!=? and ");
        buffer.append("msg_delete").append(" !=? ");
        String selection = "msg_datatime DESC limit "+count;
        String orderBy = buffer.toString();
        String[] selectionArgs =new String[]{String.valueOf(4), "1"};
        Cursor cursor = null;
        try {
            cursor = InnerProvider.query(getTableUri(table), null, orderBy, selectionArgs, selection);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues values = createMessageContent(cursor);
                    contents.add(0, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Trace.T(sessionid + ":" + contents.size());
        return contents;
       } else {
           return null;
       }
    }
    
    /**
     * Finds the message at or nearest after datetime and returns its msg_id, falling back to the
     * latest message before datetime. It returns "" if neither exists or the table cannot be
     * checked.
     */
    public static String queryMessageByDate(String sessionId, long datetime){
       if (InnerProvider.local_query()) {
        Trace.T(sessionId);
        String tableName = "message" + sessionId;
        String messageId = "";
        if (!checkTable(null, sessionId))
            return messageId;
        
        // These rely on SQLite taking a bare column in a min() or max() query from the row holding
        // that extreme. Example: rows at 4000 and 6000 with datetime 5000. The first query returns
        // the id of the 6000 row; with no row at or after 5000 the second returns the 4000 row's
        // id. Deleted and draft rows are not excluded.
        String queryAfterDATESQL = "select min(msg_datatime), msg_id from " + quoteIdentifier(tableName) + " where msg_datatime >= " +datetime;
        String queryBeforeDATESQL = "select max(msg_datatime), msg_id from " + quoteIdentifier(tableName) + " where msg_datatime < " +datetime;
        Cursor cursor = null;
        try {
            cursor = InnerProvider.rawQuery(getTableUri(tableName),queryAfterDATESQL);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                messageId = cursor.getString(cursor.getColumnIndex("msg_id"));
            }
            
            // An aggregate over no matching rows still yields one row with a null msg_id, so
            // getCount() is 1. The empty check is what actually detects "no row found" and
            // triggers the second query. The first cursor is closed before the variable is reused.
            if (TextUtils.isEmpty(messageId)) {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = InnerProvider.rawQuery(getTableUri(tableName),queryBeforeDATESQL);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    messageId = cursor.getString(cursor.getColumnIndex("msg_id"));
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
        return messageId;
       } else {
           return RCSAppContext.getInstance().getAidlManager().queryMessageByDate(sessionId, datetime);
       }
    }

    /**
     * The user id for which tableMap was last cleared. It starts at 0 until clearCache first runs.
     */
    private static long currentId;
    /**
     * Empties the table cache only when the active user's id differs from the one recorded.
     * Calling it again for the same user keeps the cache. Table names repeat across users, so
     * stale entries would otherwise claim tables exist for a new user.
     */
    public static void clearCache(){
        if(currentId!=CoreContext.getInstance().mActiveUser.userId){
            tableMap.clear();
            currentId=CoreContext.getInstance().mActiveUser.userId;
        }
    }
    
    /**
     * Asks sqlite_master, through the provider URI for "Sqlite_master", whether a table of that
     * exact name exists. A null name, a null cursor or any failure gives false. It never consults
     * or updates tableMap.
     */
    private static boolean tableIsExist(ContentResolver resolver, String tableName){
        if (tableName == null)
            return false;
        
        boolean result = false;
        Cursor cursor = null;
        try {
            String selection = "type ='table' and name =?";
            String[] selectionArgs  = new String[] { tableName };
            cursor = InnerProvider.query(getTableUri("Sqlite_master"), null, selection, selectionArgs, null);
            if(cursor!=null && cursor.getCount()>0){
                result = true;
            }
        } catch (Exception e) {
                e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return result;
    }
    
    /**
     * Sets msg_status from 5 to 3 on rows not in direction 1. Unlike resetStatus, incoming rows
     * are untouched, and msg_file_status is not changed. Remotely it calls the AIDL manager by
     * method name, and that name must match the simpleAidlDispatcher case.
     */
    public static void updateMessageSendingStatus(String sessionid) {
        if (!InnerProvider.local_query()) {
            Bundle bundle = new Bundle();
            bundle.putString("session_id", sessionid);
            RCSAppContext.getInstance().getAidlManager().callByAidl(MessageDAO.class.getName(),
                                                                            "updateMessageSendingStatus",
                                                                            bundle);
            return;
        }
        Trace.T(sessionid);

        String table = "message" + sessionid;
        if (!checkTable(null, sessionid))
            return;

        ContentValues values = new ContentValues();
        values.put("msg_status", 3);

        String selection = "msg_direction!=? and msg_status=?";

        String[] selectionArgs = new String[] { String.valueOf(1),
                String.valueOf(5) };

        InnerProvider.update(getTableUri(table), values, selection, selectionArgs);
    }
    
    /**
     * Returns the newest undeleted message, drafts included. Drafts store msg_datatime as
     * Long.MAX_VALUE, so any draft wins the "msg_datatime desc" order. The selection embeds its
     * own ORDER BY and LIMIT in the same way getLastMessage does. There is no checkTable call, and
     * failures give null.
     */
    public static MessageBase getLastMessageIncludeDraft(String sessionid) {
        if (InnerProvider.local_query()) {
            String table = "message" + sessionid;
            Cursor c = null;
            MessageBase messageBase = null;
            String selection = "msg_delete=?" + " )";
            selection += " order by ";
            selection += "msg_datatime desc ";
            selection += " limit (";
            selection += String.valueOf(1);

            String[] selectionArgs = new String[] { "0" };
            try {
                c = InnerProvider.query(getTableUri(table), null, selection, selectionArgs, null);
                if (c != null && c.moveToNext()) {
                    messageBase = createMessageBase(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            Trace.T(sessionid);
            return messageBase;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("session_id", sessionid);
            return (MessageBase) RCSAppContext.getInstance().getAidlManager().getSerializableByAidl(MessageDAO.class.getName(),
                                                                                                    "getLastMessageIncludeDraft",
                                                                                                    bundle);
        }
    }
    
    /**
     * Sets message_tip for one message by msg_id. It only traces "error" and returns when queries
     * are not local. A missing table is a no-op, because tableIsExist is checked instead of
     * checkTable.
     */
    public static void updateTip(ContentResolver resolver, String sessionid, String messageId, String message) {
        if (!InnerProvider.local_query()) {
            Trace.T("error");
            return;
        }
        Trace.T(messageId);
        String table = "message" + sessionid;
        if (!tableIsExist(resolver, table))
            return;

        ContentValues values = new ContentValues();
        values.put("message_tip", message);

        String selection = "msg_id=?";
        String[] selectionArgs = new String[] { messageId };

        InnerProvider.update(getTableUri(table), values, selection, selectionArgs);
    }

}
