/*
 * Stores friend-invite records keyed by user_id. Each public operation first checks
 * InnerProvider.local_query(). When it is true, the operation reads or writes the table at
 * InviteInfoTable.CONTENT_URI directly; otherwise it forwards the call by method name through the
 * application's AIDL manager. simpleAidlDispatcher is the receiving side of that forwarding: it
 * maps the same names back onto the local methods and returns any result in a Bundle under
 * "result". createContentValues and packageEntity convert between InviteInfo fields and the
 * columns user_id, type, rcs_name, datetime and is_read, so they must change together with the
 * table.
 */
package com.obvalin.teatalk.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.InviteInfoTable;
import com.obvalin.teatalk.model.InviteInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友邀请信息
 * <p>
 * insertOrUpdate(InviteInfo info)<br>
 * 插入或者更新邀请信息, 只更新type不大于新数据type的记录, 没有更新到时插入
 * </p>
 * <p>
 * updateNewFriend(long userId)<br>
 * 将type置为3并标记为已读
 * </p>
 */
public class InviteInfoDAO {

    /**
     * 分发通过AIDL转发过来的调用
     */
    private static Bundle simpleAidlDispatcher(String method, Bundle params) {
        Bundle result = new Bundle();
        // Each case name must match the string the sending side passes to the AIDL manager. An
        // unknown name, or a void method such as readAll or deleteAll, returns an empty Bundle.
        switch (method) {
            case "getUnreadInviteInfoCount":
                result.putInt("result", getUnreadInviteInfoCount());
                break;
            case "readAll":
                readAll();
                break;
            case "update":
                // The InviteInfo arrives as a Parcelable under "info", the same key update() uses
                // when it forwards.
                result.putInt("result", update((InviteInfo) params.getParcelable("info")));
                break;
            case "deleteAll":
                deleteAll();
                break;
            case "delete":
                // A missing "user_id" falls back to 0, which then matches only rows whose user_id
                // is 0.
                delete(params.getLong("user_id", 0L));
                break;
            case "getAllInviteInfo":
                // The list is put as a parcelable ArrayList, which the sending side reads back
                // with getParcelableArrayListByAidl.
                result.putParcelableArrayList("result", (ArrayList<InviteInfo>) getAllInviteInfo());
                break;
            case "getInviteInfo":
                result.putParcelable("result", getInviteInfo(params.getLong("user_id", 0L)));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the first row whose user_id matches, or null when none matches or the cursor is
     * null. The remote branch asks the other side's getInviteInfo and casts the returned
     * Parcelable back to InviteInfo.
     */
    public static InviteInfo getInviteInfo(long userId) {
        if (InnerProvider.local_query()) {
            InviteInfo info = null;
            String selection = "user_id=?";
            String[] selectionArgs = new String[] {String.valueOf(userId)};
            Cursor cursor = InnerProvider.query(getTableUri(), null, selection, selectionArgs, null);
            if (cursor != null) {
                // Only the first matching row is read; insert() relies on this lookup to avoid
                // adding a second row for the same user_id.
                if (cursor.moveToNext()) {
                    info = packageEntity(cursor);
                }
                cursor.close();
            }
            return info;
        } else {
            Bundle params = new Bundle();
            params.putLong("user_id", userId);
            RCSAppContext rcsAppContext = RCSAppContext.getInstance();
            return (InviteInfo) rcsAppContext.getAidlManager().getParcelableByAidl(
                    InviteInfoDAO.class.getName(), "getInviteInfo", params);
        }
    }

    /**
     * Returns every invite, newest first by datetime. On an exception, the rows read so far are
     * kept and the list is still returned, so the local branch never returns null.
     */
    public static List<InviteInfo> getAllInviteInfo() {
        if (InnerProvider.local_query()) {
            List<InviteInfo> list = new ArrayList<InviteInfo>();
            Cursor cursor = null;
            try {
                cursor = InnerProvider.query(getTableUri(), null, null, null,
                        "datetime desc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(packageEntity(cursor));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Trace.F(list.size());
            return list;
        } else {
            return RCSAppContext.getInstance().getAidlManager()
                    .getParcelableArrayListByAidl(InviteInfoDAO.class.getName(),
                            "getAllInviteInfo", null);
        }
    }

    /**
     * Counts unread invites of type 2. Because count(*) is the only column, the single result row
     * holds the number at index 0. Returns 0 when the query throws or yields no row.
     */
    public static int getUnreadInviteInfoCount() {
        if (InnerProvider.local_query()) {
            int count = 0;
            String[] columns = new String[] {
                "count(*)"
            };
            String selection = "is_read=0 and type=2";
            Cursor cursor = null;
            try {
                cursor = InnerProvider.query(getTableUri(), columns, selection, null, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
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
            Trace.F(count);
            return count;
        } else {
            Bundle params = new Bundle();
            RCSAppContext rcsAppContext = RCSAppContext.getInstance();
            return rcsAppContext.getAidlManager().getIntByAidl(InviteInfoDAO.class.getName(),
                    "getUnreadInviteInfoCount", params);
        }
    }

    /**
     * Marks as read exactly the rows that getUnreadInviteInfoCount counts, so that count drops to
     * 0 until new unread type-2 rows arrive. Rows of other types keep their is_read value.
     */
    public static void readAll() {
        if (InnerProvider.local_query()) {
            ContentValues values = new ContentValues();
            values.put("is_read", 1);
            String where = "is_read=0 and type=2";
            InnerProvider.update(getTableUri(), values, where, null);
        } else {
            RCSAppContext.getInstance().getAidlManager()
                    .callByAidl(InviteInfoDAO.class.getName(), "readAll", null);
        }
    }

    /**
     * Called only from insertOrUpdate. It adds a row only when getInviteInfo finds none for this
     * user_id; in the non-local branch it only traces and writes nothing.
     */
    private static void insert(InviteInfo info) {
        if (InnerProvider.local_query()) {
            Trace.F();
            if (getInviteInfo(info.user_id) == null) {
                InnerProvider.insert(getTableUri(), createContentValues(info));
            }
        } else {
            Trace.T("error");
        }
    }

    /**
     * Example: with a stored row of type 2 and a new info of type 3, updateNew matches type<=3,
     * overwrites the row and returns 1, so false is returned. With no stored row, nothing matches,
     * insert adds one and true is returned. With a stored type 3 and a new type 2, nothing
     * matches, insert finds the existing row and adds nothing, and true is still returned.
     */
    public static boolean insertOrUpdate(InviteInfo info) {
        int count = updateNew(info);
        if (count <= 0) {
            insert(info);
            return true;
        }
        return false;
    }

    /**
     * Sets type 3 and is_read 1 for the given user, which also removes that user from the unread
     * type-2 count. Only the local branch writes.
     */
    public static void updateNewFriend(long user_id) {
        if (InnerProvider.local_query()) {
            String selection = "user_id=?";
            String[] selectionArgs = new String[] {
                String.valueOf(user_id)
            };
            ContentValues values = new ContentValues();
            values.put("type", 3);
            values.put("is_read", 1);
            InnerProvider.update(getTableUri(), values, selection, selectionArgs);
        }
    }

    /**
     * Overwrites every mapped column of the rows with this user_id, whatever their current type.
     * Returns the number of rows changed, or the count from the other side in the remote branch.
     */
    public static int update(InviteInfo info) {
        if (InnerProvider.local_query()) {
            String selection = "user_id=?";
            String[] selectionArgs = new String[] {
                String.valueOf(info.user_id)
            };
            int count = InnerProvider.update(getTableUri(), createContentValues(info), selection,
                    selectionArgs);
            Trace.F(count);
            return count;
        } else {
            Bundle params = new Bundle();
            params.putParcelable("info", info);
            RCSAppContext rcsAppContext = RCSAppContext.getInstance();
            return rcsAppContext.getAidlManager().getIntByAidl(InviteInfoDAO.class.getName(),
                    "update", params);
        }
    }

    /**
     * Performs the same write as update(), but the extra bound condition type<=info.type keeps a
     * stored record from being replaced by one of lower type. Returns 0 outside the local branch.
     */
    private static int updateNew(InviteInfo info) {
        if (InnerProvider.local_query()) {
            String selection = "user_id=? and type<=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(info.user_id), String.valueOf(info.type)
            };
            int count = InnerProvider.update(getTableUri(), createContentValues(info), selection,
                    selectionArgs);
            Trace.F(count);
            return count;
        } else {
            Trace.T("error");
            return 0;
        }
    }

    public static void deleteAll() {
        if (InnerProvider.local_query()) {
            // A null selection deletes every invite row.
            InnerProvider.delete(getTableUri(), null, null);
        } else {
            RCSAppContext.getInstance().getAidlManager()
                    .callByAidl(InviteInfoDAO.class.getName(), "deleteAll", null);
        }
    }

    public static void delete(long user_id) {
        if (InnerProvider.local_query()) {
            String selection = "user_id=?";
            String[] selectionArgs = new String[] {
                String.valueOf(user_id)
            };
            InnerProvider.delete(getTableUri(), selection, selectionArgs);
        } else {
            Bundle params = new Bundle();
            params.putLong("user_id", user_id);
            RCSAppContext.getInstance().getAidlManager()
                    .callByAidl(InviteInfoDAO.class.getName(), "delete", params);
        }
    }

    private static Uri getTableUri() {
        return InviteInfoTable.CONTENT_URI;
    }

    /**
     * The name field is stored in rcs_name, and the boolean is_read becomes 1 or 0; packageEntity
     * reverses both.
     */
    private static ContentValues createContentValues(InviteInfo info) {
        ContentValues values = new ContentValues();
        values.put("user_id", info.user_id);
        values.put("type", info.type);
        values.put("rcs_name", info.name);
        values.put("datetime", info.datetime);
        values.put("is_read", info.is_read ? 1 : 0);
        return values;
    }

    /**
     * Reads the cursor's current row only, and any nonzero is_read value reads as true.
     */
    private static InviteInfo packageEntity(Cursor mCursor) {
        InviteInfo info = new InviteInfo();
        info.user_id = mCursor.getLong(mCursor.getColumnIndex("user_id"));
        info.type = mCursor.getInt(mCursor.getColumnIndex("type"));
        info.name = mCursor.getString(mCursor.getColumnIndex("rcs_name"));
        info.datetime = mCursor.getLong(mCursor.getColumnIndex("datetime"));
        info.is_read = mCursor.getInt(mCursor.getColumnIndex("is_read")) == 0 ? false
                : true;
        return info;
    }

}
