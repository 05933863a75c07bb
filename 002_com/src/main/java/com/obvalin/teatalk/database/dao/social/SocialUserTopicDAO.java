/*
 * Mirrors, per user, which topics are stored locally and at what version, as rows of user_id,
 * topic_id and topic_version reached through InnerProvider. fastSync is the write path. getRange
 * reads the local rows in a topic_id range, and diffRange compares them with the server's list in
 * both directions. Then deleteRange removes rows the server lacks or holds at another version, and
 * insertRange adds the new and changed server rows. getTopics reads rows back in pages of twenty,
 * highest topic_id first, and deleteUserTopic drops a single row.
 */
package com.obvalin.teatalk.database.dao.social;

import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.database.table.social.SocialUserTopicTable;
import com.obvalin.teatalk.model.social.SocialTopic;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteStatement;

public class SocialUserTopicDAO
{
    public static String Tag = "SocialTopicDAO";

    private static Uri getTableUri()
    {
        return SocialUserTopicTable.CONTENT_URI;
    }

    /**
     * Reads only topic_id and topic_version from the cursor's current row, so the cursor must
     * already be positioned on a row.
     */
    private static SocialTopic packageEntity(Cursor cursor)
    {
        SocialTopic entity = new SocialTopic();
        entity.topicId = cursor.getLong(cursor.getColumnIndex("topic_id"));
        entity.version = cursor.getLong(cursor.getColumnIndex("topic_version"));
        return entity;
    }

    /**
     * 取指定区间 [topicTo, topicFrom) 内的记录
     * 
     * @param userid
     * @param topicFrom
     *            上边界(不含), 负数代表不取上边界
     * @param topicTo
     *            下边界(含)
     */
    static public ArrayList<SocialTopic> getRange(long userid, long topicFrom, long topicTo)
    {
        // Bounds go into the SQL as literal numbers: userid 7, topicTo 100 and topicFrom 120 give
        // user_id==7 AND topic_id>=100 AND topic_id< 120.
        StringBuilder querySql = new StringBuilder();
        querySql.append("SELECT * FROM ");
        querySql.append("social_user_topic");
        querySql.append(" WHERE ");
        querySql.append("user_id");
        querySql.append("==");
        querySql.append(userid);

        querySql.append(" AND ");
        querySql.append("topic_id");
        querySql.append(">=");
        querySql.append(topicTo);

        // topicTo is always applied, even when negative; only the upper bound can drop out.
        if (topicFrom >= 0)// 负数代表不取上边界
        {
            querySql.append(" AND ");
            querySql.append("topic_id");
            querySql.append("< ");
            querySql.append(topicFrom);
        }

        ArrayList<SocialTopic> list = new ArrayList<SocialTopic>();
        Cursor c = InnerProvider.rawQuery(getTableUri(), querySql.toString());
        // A null cursor gives an empty list. With no ORDER BY, rows come in whatever order the
        // query returns them.
        while (c != null && c.moveToNext())
            list.add(packageEntity(c));
        if (c != null)
            c.close();
        return list;
    }

    /**
     * 返回两个取topicid的集合差 src - curr = result; 版本比较是可选的
     * 
     * @param outVerDiff
     *            可为null; 收集src中topicId在curr中存在但版本不同的项
     */
    static public ArrayList<SocialTopic> diffRange(ArrayList<SocialTopic> src, ArrayList<SocialTopic> curr, ArrayList<SocialTopic> outVerDiff)
    {
        // For each src item, the inner loop stops at the first curr item with the same topicId. If
        // none matches, j ends at currSize and the item joins the result. With src 8 7 5 and curr
        // 9 8 the result is 7 5. Output follows src order, duplicates in src are each kept, and an
        // empty curr returns every src item. A null src or curr throws NullPointerException at
        // size().
        ArrayList<SocialTopic> diff = new ArrayList<SocialTopic>();
        int srcSize = src.size();
        int currSize = curr.size();
        for (int i = 0; i < srcSize; i++)
        {
            SocialTopic sitem = src.get(i);
            int j = 0;
            for (j = 0; j < currSize; j++)
                if (curr.get(j).topicId != sitem.topicId)
                    continue;
                else
                {
                    // Only matched items are version-checked, and the src item is the one
                    // collected, so it carries the src side's version.
                    if (outVerDiff != null && curr.get(j).version != sitem.version)
                        outVerDiff.add(sitem);
                    break;
                }

            if (j == currSize)
                diff.add(sitem);
        }

        return diff;
    }

    /**
     * Builds a trace string such as "8, 7, " with the trailing separator kept; an empty list gives
     * an empty string.
     */
    static String getDump(ArrayList<SocialTopic> input)
    {
        StringBuffer sb = new StringBuffer();
        int size = input.size();
        for (int i = 0; i < size; i++)
        {
            sb.append(input.get(i).topicId);
            sb.append(", ");
        }
        return sb.toString();
    }

    static private void deleteRange(final ArrayList<SocialTopic> toDelete, final long userID)
    {
        if (toDelete.isEmpty())
            return;

        StringBuffer sbSql = new StringBuffer();
        sbSql.append("DELETE FROM ");
        sbSql.append("social_user_topic");
        sbSql.append(" WHERE ");
        sbSql.append("topic_id");
        sbSql.append("=? AND ");
        sbSql.append("user_id");
        sbSql.append("=?");

        // One prepared DELETE is reused for all items: bind, execute, then clear bindings before
        // the next. It matches topic_id and user_id only, so the row for each pair is removed
        // whatever its stored version.
        InnerProvider.fastInsert(getTableUri(), sbSql.toString(), new InnerProvider.IFastInsert()
        {

            @Override
            public void onBind(SQLiteStatement sss)
            {
                int total = toDelete.size();

                for (int i = 0; i < total; i++)
                {
                    SocialTopic item = toDelete.get(i);
                    sss.bindLong(1, item.topicId);
                    sss.bindLong(2, userID);
                    sss.execute();
                    sss.clearBindings();
                }
            }

        });
    }

    /**
     * There is no empty check here; an empty list just makes the bind loop run zero times.
     */
    static private void insertRange(final ArrayList<SocialTopic> toInsert, final long userID)
    {

        StringBuffer insertSql = new StringBuffer();
        insertSql.append("INSERT INTO ");
        insertSql.append("social_user_topic");
        insertSql.append(" (");
        insertSql.append("user_id");
        insertSql.append(",");
        insertSql.append("topic_id");
        insertSql.append(",");
        insertSql.append("topic_version");
        insertSql.append(") VALUES (?, ?, ?)");

        InnerProvider.fastInsert(getTableUri(), insertSql.toString(), new InnerProvider.IFastInsert()
        {

            @Override
            public void onBind(SQLiteStatement sss)
            {
                int total = toInsert.size();
                for (int i = 0; i < total; i++)
                {
                    SocialTopic item = toInsert.get(i);
                    sss.bindLong(1, userID);
                    sss.bindLong(2, item.topicId);
                    sss.bindLong(3, item.version);
                    sss.execute();
                    sss.clearBindings();
                }
            }

        });
    }

    /**
     * 同步顺序:删除->插入, 区间为 [pageNumTar, pageNumMax)
     * 
     * @param pageNumMax
     *            上边界(不含), 负数代表不取上边界
     * @param pageNumTar
     *            下边界(含)
     * @param fastSyncData
     *            服务器返回的数据
     * @return 本次同步中被删除的话题
     */
    static public ArrayList<SocialTopic> fastSync(long pageNumMax, long pageNumTar, long userID, ArrayList<SocialTopic> fastSyncData)
    {
        Trace.T(pageNumMax + "->" + pageNumTar + ":" + getDump(fastSyncData));

        ArrayList<SocialTopic> diffRows;
        ArrayList<SocialTopic> diffVerRows = new ArrayList<SocialTopic>();
        // 获取本地区间内的数据
        ArrayList<SocialTopic> currRows = getRange(userID, pageNumMax, pageNumTar);
        // eg:curr = 9 8 7 4 2
        // fastSyncData = 8 7 5 4 3
        // 二者的diff为:toDel = 9 2
        // toInsert = 3 5
        // 版本不同的项先删除, 再重新插入
        diffRows = diffRange(currRows, fastSyncData, null);
        // This is the reverse diff. Server items absent locally become inserts, and matched server
        // items with another version go to diffVerRows with the server's version. For example,
        // local 8 at version 1 against server 8 at version 2 puts the server's 8 at version 2
        // there.
        ArrayList<SocialTopic> toInsert = diffRange(fastSyncData, currRows, diffVerRows);
        Trace.T("toDelete: " + getDump(diffRows));
        Trace.T("toInsert: " + getDump(toInsert));
        Trace.T("versionDiff: " + getDump(diffVerRows));

        // The copy is taken before diffRows grows, so the returned list holds only topics the
        // server no longer has. Version-changed topics, which get reinserted, are left out.
        ArrayList<SocialTopic> toDel = new ArrayList<SocialTopic>();
        toDel.addAll(diffRows);
        // 删除版本不等的
        diffRows.addAll(diffVerRows);
        // The delete has to come before the insert. It matches topic_id and user_id only, so
        // running it afterwards would also erase the freshly inserted rows. In the example, 8 at
        // version 1 is deleted and then 8 at version 2 is inserted.
        deleteRange(diffRows, userID);

        // 生成入库数据 = 增量 + 版本不一致的
        toInsert.addAll(diffVerRows);
        insertRange(toInsert, userID);
        return toDel;
    }

    /**
     * A seq of 0 or less starts from the highest topic_id. Passing the smallest topic_id of the
     * previous page as seq gets the next older page: seq 105 yields up to 20 rows with topic_id
     * below 105 and above 0, highest first. Rows with topic_id 0 or less never appear.
     */
    public static List<SocialTopic> getTopics(long seq, long userid)
    {
        // Returns null, not an empty list, when local_query() is false.
        if (!InnerProvider.local_query())
            return null;

        List<SocialTopic> list = new ArrayList<SocialTopic>();
        StringBuilder where = new StringBuilder();
        if (seq > 0)
        {
            where.append("topic_id");
            where.append("<");
            where.append(seq);
            where.append(" and ");
        }
        where.append("topic_id");
        where.append(">");
        where.append(0);
        where.append(" AND ");
        where.append("user_id");
        where.append("=");
        where.append(userid);
        where.append(") order by ");
        where.append("topic_id");
        where.append(" desc");
        where.append(" limit (");
        // 每次最多取20条
        where.append(20);
        // Any exception while querying or reading is printed and swallowed, so the rows read so
        // far are still returned. The cursor is closed in finally either way.
        Cursor cursor = null;
        try
        {
            cursor = InnerProvider.query(getTableUri(), null, where.toString(), null, null);

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    list.add(packageEntity(cursor));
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
        Trace.F(list.size());
        return list;
    }

    /**
     * Both ids go in as selection arguments, so only rows matching this topic and this user are
     * removed.
     */
    public static void deleteUserTopic(long topicId, long userId)
    {
        StringBuffer where = new StringBuffer();
        where.append("topic_id");
        where.append("=? AND ");
        where.append("user_id");
        where.append("=?");

        InnerProvider.delete(getTableUri(), where.toString(), new String[]
        { String.valueOf(topicId), String.valueOf(userId) });
    }
}
