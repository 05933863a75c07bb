/*
 * Reads and writes rows of the group table through InnerProvider, converting between rows and
 * RCSGroup objects with createContentValues and createRCSGroup. Most public methods first test
 * InnerProvider.local_query(). When it is true, they query or change the table directly. When it
 * is false, getGroup, getGroups and the show-nickname and nickname lookups are forwarded over
 * AIDL, while the other checked methods log an error and return nothing, null or 0. fastSync
 * reconciles the stored group IDs with a fresh ID list: it deletes IDs that are no longer present
 * and inserts new ones with a single reused statement for each batch.
 */
package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.GroupTable;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteStatement;

/**
 * 用于群组的数据库操作
 * 
 */
public class GroupDAO
{
    /**
     * 获取群组列表
     */
    public static List<RCSGroup> getGroupList(ContentResolver contentResolver)
    {
        // A null selection and null arguments select every row. When local_query() is false, the
        // Aidl manager answers the same query.
        return getGroups(contentResolver, null, null);
    }


    /**
     * 根据群组ID获取群组信息
     * 
     * @param groupId 群组ID
     * @return 群组信息
     */
    public static RCSGroup getGroup(final ContentResolver contentResolver, final long groupId)
    {
        // The ID is bound as a string argument. The result is the first matching row, or null when
        // no row matches.
        return getGroup(contentResolver, "group_id=?", new String[]
        { String.valueOf(groupId) });
    }


    /**
     * 给群组表中更新一条群信息
     * 
     * @param group 群组信息
     */
    public static void update(final ContentResolver contentResolver, final RCSGroup group)
    {
        // Writes every column that createContentValues fills, group_id included. Any field left
        // unset on the object therefore overwrites the stored value with whatever the object
        // holds.
        if (InnerProvider.local_query())
        {
            final String[] whereArgs = new String[]
            { String.valueOf(group.groupId) };
            InnerProvider.update(GroupTable.CONTENT_URI, createContentValues(group), "group_id=?", whereArgs);
        }
        else
        {
            Trace.F("error");
        }
    }


    /**
     * 给群组表中更新群名称和群公告
     * 
     * @param group_id 群ID
     * @param name 群名称
     * @param version 版本
     * @param intro 群公告
     */
    public static void updateName(ContentResolver contentResolver, final long group_id, final String name, final long version, final String intro)
    {
        // Only name, intro and version are written; the row's other columns stay as they are.
        if (InnerProvider.local_query())
        {
            final String[] whereArgs = new String[]
            { String.valueOf(group_id) };
            final ContentValues values = new ContentValues();
            values.put("group_name", name);
            values.put("group_intro", intro);
            values.put("group_version", version);
            InnerProvider.update(GroupTable.CONTENT_URI, values, "group_id=?", whereArgs);
        }
        else
        {
            Trace.F("error");
        }
    }


    /**
     * 给群组表添加一条群信息
     * 
     * @param contentResolver contentResolver
     * @param group 群组信息
     */
    public static void insert(final ContentResolver contentResolver, final RCSGroup group)
    {
        if (InnerProvider.local_query())
        {
            // Any exception from the insert is printed and swallowed, so the caller gets no sign
            // that the row was not added.
            try
            {
                InnerProvider.insert(GroupTable.CONTENT_URI, createContentValues(group));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Trace.F("error");
        }
    }


    /**
     * 获取群组表中的key列表
     * 
     * @return 群组key列表
     */
    public static List<Long> getKeyList()
    {
        // Returns an empty list when the table has no rows or the cursor is null, and null when
        // local_query() is false.
        if (InnerProvider.local_query())
        {
            List<Long> keyList = new ArrayList<Long>();

            Cursor cursor = InnerProvider.query(GroupTable.CONTENT_URI, new String[]
            { "group_id" }, null, null, null);

            if (cursor != null)
            {
                // Index 0 is group_id, because the projection asks for that single column.
                while (cursor.moveToNext())
                    keyList.add(cursor.getLong(0));

                cursor.close();
            }

            Trace.T(keyList);
            return keyList;
        }
        else
        {
            Trace.T("error");
            return null;
        }
    }


    /**
     * 列表求差: 返回在 list0 中但不在 list1 中的元素
     */
    private static List<Long> diffArray(List<Long> list0, List<Long> list1)
    {
        // contains is a linear scan for lists such as ArrayList, so the cost grows with the
        // product of the two sizes. An ID repeated in list0 is repeated in the result. Example:
        // list0 [1,2,3] and list1 [2] give [1,3].
        List<Long> deleteList = new ArrayList<Long>();

        for (Long id : list0)
        {
            if (!(list1.contains(id)))
            {
                deleteList.add(id);
            }
        }
        return deleteList;
    }


    /**
     * 列表求差: 返回在 list0 中但不在 list1 中的元素,
     * 同时将 list2 筛选为与结果位置对应的元素
     */
    private static List<Long> diffArray(List<Long> list0, List<Long> list1, List<String> list2)
    {
        // list2 must hold at least as many elements as list0, because list2.get(i) is read for
        // every kept index. Example: list0 [5,6,7], list1 [6] and list2 ["a","b","c"] return [5,7]
        // and leave list2 as ["a","c"].
        List<Long> deleteList = new ArrayList<Long>();
        List<String> resultList = new ArrayList<String>();

        int len = list0.size();
        for (int i = 0; i < len; i++)
        {
            Long id = list0.get(i);
            if (!(list1.contains(id)))
            {
                deleteList.add(id);
                resultList.add(list2.get(i));
            }
        }
        // list2 is emptied and refilled in place, so the caller's own list now lines up with the
        // returned IDs position by position. It must therefore be modifiable.
        list2.clear();
        list2.addAll(resultList);
        return deleteList;
    }


    /**
     * 同步群组列表到数据库
     * 
     * @param groupList 与服务端最新同步的Key列表
     * @param resultLists 与 groupList 对应的群名称列表
     * @return 被删除的群ID列表
     */
    public static List<Long> fastSync(final List<Long> groupList, final List<String> resultLists)
    {
        // Both differences use this key list, read before anything is removed. Example: stored
        // keys [1,2], groupList [2,3] and names ["B","C"] delete 1, shrink names to ["C"], insert
        // (3,"C") and return [1]. IDs present on both sides, such as 2, keep their stored row
        // untouched, including its name.
        List<Long> keyList = getKeyList();

        // 求 List0 - List1 的差集
        List<Long> deleteList = diffArray(keyList, groupList);
        fastRemove(deleteList);

        // 求 List1 - List0 的差集
        List<Long> insertList = diffArray(groupList, keyList, resultLists);
        fastInsert(insertList, resultLists);
        return deleteList;
    }


    /**
     * Hands a one-placeholder DELETE to InnerProvider.fastInsert. The onBind callback binds each
     * ID to that placeholder and executes the statement once per ID. An empty list returns before
     * any statement is prepared.
     */
    private static void fastRemove(final List<Long> deleteList)
    {
        if (deleteList.isEmpty())
            return;

        Trace.T(deleteList);

        String stSql = "DELETE FROM RCSGroup" + " WHERE " 
                       + "group_id" + " = ? ";

        InnerProvider.fastInsert(GroupTable.CONTENT_URI, stSql, new InnerProvider.IFastInsert()
        {

            @Override
            public void onBind(SQLiteStatement stmt)
            {
                for (int i = 0; i < deleteList.size(); i++)
                {
                    long id = deleteList.get(i);
                    // An ID of 0 is skipped and never bound.
                    if (id != 0)
                    {
                        stmt.bindLong(1, id);
                        stmt.execute();
                        // Bindings are cleared so that no value carries over to the next ID.
                        stmt.clearBindings();
                    }
                }
            }
        });
    }


    /**
     * resultLists.get(i) relies on resultLists matching insertList position by position, which the
     * three-argument diffArray establishes. Only group_id and group_name are given values; the
     * other columns get none here.
     */
    private static void fastInsert(final List<Long> insertList, final List<String> resultLists)
    {
        if (insertList.isEmpty())
            return;

        Trace.T(insertList);

        String stSql = "INSERT INTO RCSGroup (" + 
                       "group_id" + ", " + 
                       "group_name" + ") VALUES (?, ?)";

        InnerProvider.fastInsert(GroupTable.CONTENT_URI, stSql, new InnerProvider.IFastInsert()
        {

            @Override
            public void onBind(SQLiteStatement stmt)
            {
                for (int i = 0; i < insertList.size(); i++)
                {
                    long id = insertList.get(i);
                    // Skipping an ID of 0 still advances i, which keeps the name lookup at the
                    // same index aligned with the ID.
                    if (id != 0)
                    {
                        stmt.bindLong(1, id);
                        stmt.bindString(2, resultLists.get(i));
                        stmt.execute();
                        stmt.clearBindings();
                    }
                }
            }
        });
    }


    /**
     * 给群组表中删除一条群信息
     * 
     * @param groupID 群ID
     */
    public static void delete(final ContentResolver contentResolver, final long groupID)
    {
        // Removes every row whose group_id equals the given ID.
        if (InnerProvider.local_query())
        {
            final String[] whereArgs = new String[]
            { String.valueOf(groupID) };
            InnerProvider.delete(GroupTable.CONTENT_URI, "group_id=?", whereArgs);
        }
        else
        {
            Trace.F("error");
        }
    }


    /**
     * 获取群组信息（HashMap)
     */
    public static HashMap<Long, RCSGroup> getGroupsHash(ContentResolver contentResolvers)
    {
        // The map is keyed by groupId, so a later row with the same ID replaces an earlier one. It
        // is empty when nothing is read, and the method returns null when local_query() is false.
        if (InnerProvider.local_query())
        {
            HashMap<Long, RCSGroup> rcsGroups = new HashMap<Long, RCSGroup>();
            Cursor cursor = InnerProvider.query(GroupTable.CONTENT_URI, null, null, null, null);

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    RCSGroup group = createRCSGroup(cursor);
                    rcsGroups.put(group.groupId, group);
                }
                cursor.close();
            }

            return rcsGroups;
        }
        else
        {
            Trace.F("error");
            return null;
        }
    }


    /**
     * 给群组表中更新一条群信息
     * 
     * @param group 群组信息
     */
    public static void updateInfo(final ContentResolver contentResolver, final RCSGroup group)
    {
        // Unlike update, this writes only name, max count, version and intro. Nickname, show flag,
        // creator, message type and top flag keep their stored values.
        if (InnerProvider.local_query())
        {
            final String[] whereArgs = new String[]
            { String.valueOf(group.groupId) };

            final ContentValues values = new ContentValues();
            values.put("group_name", group.groupName);
            values.put("group_max_count", group.groupMaxCount);
            values.put("group_version", group.version);
            values.put("group_intro", group.intro);

            InnerProvider.update(GroupTable.CONTENT_URI, values, "group_id=?", whereArgs);
        }
        else
        {
            Trace.F("error");
        }
    }


    /**
     * 更新群临时会话模式
     * 
     * @param msgType 临时会话模式
     */
    public static void updateMessageType(final ContentResolver contentResolver, final long group_id, final int msgType)
    {
        // Only group_message_type changes; the rest of the row is kept.
        if (InnerProvider.local_query())
        {
            final String[] whereArgs = new String[]
            { String.valueOf(group_id) };

            final ContentValues values = new ContentValues();
            values.put("group_message_type", msgType);

            InnerProvider.update(GroupTable.CONTENT_URI, values, "group_id=?", whereArgs);
        }
        else
        {
            Trace.F("error");
        }
    }


    /**
     * 获取群组信息
     * 
     * @param selection selection 查询条件 可以为空
     * @param selectionArgs selectionArgs 查询条件值 可以为空
     * @return 群组信息
     */
    public static RCSGroup getGroup(final ContentResolver contentResolver, final String selection, final String[] selectionArgs)
    {
        // Only the first row the cursor yields is converted. No sort order is passed, so when
        // several rows match, the provider decides which row comes first. The result is null for
        // no match or a null cursor.
        if (InnerProvider.local_query())
        {
            RCSGroup group = null;
            Cursor cursor = InnerProvider.query(GroupTable.CONTENT_URI, null, selection, selectionArgs, null);

            if (cursor != null)
            {
                if (cursor.moveToNext())
                {
                    group = createRCSGroup(cursor);
                }

                cursor.close();
            }

            return group;
        }
        else
        {
            return RCSAppContext.getInstance().getAidlManager().getGroupGroupDAO(selection, selectionArgs);
        }
    }


    /**
     * 获取群组列表
     * 
     * @param selection selection 查询条件 可以为空
     * @param selectionArgs selectionArgs 查询条件值 可以为空
     * @return 群组列表
     */
    public static List<RCSGroup> getGroups(final ContentResolver contentResolver, final String selection, final String[] selectionArgs)
    {
        // Every matching row becomes one RCSGroup, in cursor order. The list is empty when nothing
        // matches or the cursor is null.
        if (InnerProvider.local_query())
        {
            List<RCSGroup> rcsGroups = new ArrayList<RCSGroup>();
            Cursor cursor = InnerProvider.query(GroupTable.CONTENT_URI, null, selection, selectionArgs, null);

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    RCSGroup group = createRCSGroup(cursor);
                    rcsGroups.add(group);
                }
                cursor.close();
            }

            return rcsGroups;
        }
        else
        {
            return RCSAppContext.getInstance().getAidlManager().getGroupsGroupDAO(selection, selectionArgs);
        }
    }


    /**
     * 获取群的消息类型; 无记录或创建者ID为0时返回 -1
     */
    public static int getGroupState(final ContentResolver contentResolver, final long groupID)
    {
        // The result stays -1 when no row exists or the stored creator ID is 0; otherwise it is
        // the stored message type. Example: type 2 with creator 0 gives -1, and type 2 with
        // creator 77 gives 2.
        if (InnerProvider.local_query())
        {
            int groupRet = -1;
            final String selection = "group_id=?";
            final String[] selectionArgs = new String[]
            { String.valueOf(groupID) };
            Cursor cursor = InnerProvider.query(GroupTable.CONTENT_URI, null, selection, selectionArgs, null);

            if (cursor != null)
            {
                try {
                    if (cursor.moveToNext())
                    {
                        int msgType = cursor.getInt(cursor.getColumnIndex("group_message_type"));
                        try {
                            long creatorID = cursor.getLong(cursor.getColumnIndex("group_creator_id"));
                            if (creatorID != 0)
                                groupRet = msgType;
                        } catch (Exception e) {
                            // If reading the creator column throws, the message type is returned
                            // without the creator test.
                            groupRet = msgType;
                        }
                    }                      
                    cursor.close();
                } catch (Exception e) {
                    // A failure while reading the row, such as the message type, closes the cursor
                    // and returns whatever was set so far, usually -1.
                    if (cursor != null) {
                        cursor.close();
                    }
                    return groupRet;
                }
            }

            return groupRet;
        }
        else
        {
            Trace.F("error");
            // The non-local path returns 0 rather than -1, so callers cannot tell it apart from a
            // stored type of 0.
            return 0;
        }
    }


    /**
     * 根据model类自动生成ContentValues
     * 
     * @param group 群组信息
     * @return 生成的ContentValues对象
     */
    private static ContentValues createContentValues(final RCSGroup group)
    {
        // Fills all ten columns, so it suits inserts and full-row updates alike.
        final ContentValues values = new ContentValues();

        values.put("group_id", group.groupId);
        values.put("group_name", group.groupName);
        values.put("group_nickname", group.groupNickName);
        // Booleans are stored as 1 for true and 0 for false, except show_nickname, which stores 0 when shown.
        values.put("show_nickname", group.showNickName ? 0 : 1);
        values.put("group_max_count", group.groupMaxCount);
        values.put("group_version", group.version);
        values.put("group_creator_id", group.creatorId);
        values.put("group_message_type", group.msgType);
        values.put("group_is_top", group.isTop? 1 : 0);
        values.put("group_intro", group.intro);

        return values;
    }


    /**
     * 根据Cursor光标对model对象赋值
     * 
     * @param cursor 查询游标数据结果
     * @return 群组信息
     */
    private static RCSGroup createRCSGroup(Cursor cursor)
    {
        // Reads each column by name. The cursor must therefore carry all ten columns, which the
        // callers request with a null projection.
        RCSGroup group = new RCSGroup();

        group.groupId = cursor.getLong(cursor.getColumnIndex("group_id"));
        group.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
        group.groupNickName = cursor.getString(cursor.getColumnIndex("group_nickname"));
        group.groupMaxCount = cursor.getInt(cursor.getColumnIndex("group_max_count"));
        group.version = cursor.getLong(cursor.getColumnIndex("group_version"));
        group.creatorId = cursor.getLong(cursor.getColumnIndex("group_creator_id"));
        group.msgType = cursor.getInt(cursor.getColumnIndex("group_message_type"));
        group.isTop = cursor.getInt(cursor.getColumnIndex("group_is_top"))!= 0;
        // Reverses the inverted storage used for show_nickname: a stored 0 becomes true.
        group.showNickName = cursor.getInt(cursor.getColumnIndex("show_nickname")) == 0;
        group.intro = cursor.getString(cursor.getColumnIndex("group_intro"));

        return group;
    }


    /**
     * 设置是否显示群昵称 (显示时存 0, 不显示时存 1)
     * 
     * @param groupID 群ID
     * @param showGroupNickName 是否显示群昵称
     */
    public static void setShowNickName(final long groupID, boolean showGroupNickName)
    {
        // Works as an upsert. A query decides between updating the existing row and inserting a
        // new row that holds only group_id and show_nickname. Example: passing true stores 0 in
        // show_nickname.
        if (InnerProvider.local_query())
        {
            final String[] whereArgs = new String[]
            { String.valueOf(groupID) };

            ContentValues con = new ContentValues();
            con.put("group_id", groupID);
            con.put("show_nickname", showGroupNickName == true ? 0 : 1);

            Cursor cursor = InnerProvider.query(GroupTable.CONTENT_URI, null, "group_id=?", whereArgs, null);

            // A null cursor takes the insert branch, just like a missing row.
            if (cursor != null && cursor.getCount() > 0)
            {
                InnerProvider.update(GroupTable.CONTENT_URI, con, "group_id=?", whereArgs);
            }
            else
            {
                InnerProvider.insert(GroupTable.CONTENT_URI, con);
            }

            if (cursor != null)
            {
                cursor.close();
            }
        }
        else
        {
            // Forwards the call through the AIDL stub with the same arguments.
            GroupDAO$$Aidl.setShowNickName(groupID, showGroupNickName);
        }
    }


    /**
     * Returns true when no row exists for the ID or the cursor is null. If several rows match, the
     * last one read decides. If reading throws, the value reached so far is returned.
     */
    public static boolean isShowNickName(final long groupID)
    {
        if (InnerProvider.local_query())
        {
            boolean showGroupName = true;

            final String[] selectionArgs = new String[]
            { String.valueOf(groupID) };

            Cursor cursor = InnerProvider.query(GroupTable.CONTENT_URI, null, "group_id=?", selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                try {
                    while (cursor.moveToNext())
                    {
                        int tempState = cursor.getInt(cursor.getColumnIndex("show_nickname"));
                        // 0 表示显示群昵称
                        showGroupName = tempState == 0;
                    }
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return showGroupName;
                }
            }

            if (cursor != null)
            {
                cursor.close();
            }
            return showGroupName;
        }
        else
        {
            return GroupDAO$$Aidl.isShowNickName(groupID);
        }
    }


    /**
     * 设置群内昵称
     * 
     * @param groupID 群ID
     * @param groupNickName 群内昵称
     */
    public static boolean updateGroupNickName(final long groupID, final String groupNickName)
    {
        // Unlike the other writers, this does not test local_query() and always goes straight to
        // InnerProvider. A missing row is inserted with only group_id and group_nickname.
        final String[] selectionArgs = new String[]
        { String.valueOf(groupID) };

        ContentValues con = new ContentValues();
        con.put("group_id", groupID);
        con.put("group_nickname", groupNickName);

        Cursor cursor = InnerProvider.query(GroupTable.CONTENT_URI, null, "group_id=?", selectionArgs, null);

        if (cursor != null && cursor.getCount() > 0)
        {
            InnerProvider.update(GroupTable.CONTENT_URI, con, "group_id=?", selectionArgs);
        }
        else
        {
            InnerProvider.insert(GroupTable.CONTENT_URI, con);
        }

        if (cursor != null)
        {
            cursor.close();
        }
        // Returns true whatever the update or insert did.
        return true;
    }


    /**
     * 根据群ID查询群内昵称
     * 
     * @param groupIDLong 群ID
     */
    public static String getGroupNickNameById(final long groupIDLong)
    {
        // Defaults to an empty string, which is returned when no row matches or the query fails.
        String nickName = "";

        if (InnerProvider.local_query())
        {
            StringBuffer sb = new StringBuffer("SELECT ");
            // The ID is appended as a literal long in the SQL text rather than bound as an
            // argument.
            sb.append("group_id").append(",").append("group_nickname").append(" FROM ").append("RCSGroup").append(" WHERE ").append("group_id").append("=").append(groupIDLong);

            Cursor cursor = null;

            try
            {
                cursor = InnerProvider.rawQuery(GroupTable.CONTENT_URI, sb.toString());

                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        nickName = cursor.getString(cursor.getColumnIndex("group_nickname"));
                        // A stored null is turned into an empty string; when several rows match,
                        // the last one read wins.
                        if (nickName == null)
                        {
                            nickName = "";
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Exceptions are printed and swallowed, and the finally block still closes the
                // cursor.
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return nickName;
        }
        else
        {
            // Forwards the lookup through the AIDL stub.
            return GroupDAO$$Aidl.getGroupNickNameById(groupIDLong);
        }
    }
}
