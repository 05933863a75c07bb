/*
 * Manages the social_invite table, whose rows hold invite_id, send_datetime and invite_state. Each
 * method builds a raw SQL string and passes it to InnerProvider.execSQL or rawQuery against
 * SocialInviteTable.CONTENT_URI, tracing the statement before it runs. addInvite and deleteInvite
 * then call dump so the current id list is traced; updateInvite does not.
 */
package com.obvalin.teatalk.database.dao.social;

import android.database.Cursor;

import com.obvalin.teatalk.database.table.social.SocialInviteTable;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

public class SocialInviteDAO {

    /**
     * 添加邀请
     *
     * @param userId 被邀请的用户ID
     * @param state  邀请状态
     */
    public static void addInvite(long userId, int state) {
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO ").append("social_invite").append(" (").append("invite_id");
        sql.append(", ").append("send_datetime");
        sql.append(", ").append("invite_state");
        // The user id becomes invite_id and System.currentTimeMillis() becomes send_datetime; both
        // numbers are appended as literals, not bound as arguments.
        sql.append(") VALUES (").append(userId).append(", ").append(System.currentTimeMillis());
        sql.append(",").append(state).append(")");
        Trace.T(sql.toString());
        InnerProvider.execSQL(SocialInviteTable.CONTENT_URI, sql.toString());
        dump();
    }

    /**
     * 更新邀请状态
     *
     * @param userId 被邀请的用户ID
     * @param state  邀请状态
     */
    public static void updateInvite(long userId, int state) {
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE ").append("social_invite").append(" SET ").append("invite_state");
        // Sets invite_state on every row whose invite_id equals userId and leaves send_datetime as
        // it was.
        sql.append("=").append(state).append(" WHERE ").append("invite_id").append("=").append(userId);
        Trace.T(sql.toString());
        InnerProvider.execSQL(SocialInviteTable.CONTENT_URI, sql.toString());
    }

    /**
     * 获取所有邀请ID列表
     *
     * @return ID列表
     */
    public static List<Long> getInvitingIDs() {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ").append("invite_id").append(" FROM ").append("social_invite");
        Trace.T(sql.toString());
        Cursor c = InnerProvider.rawQuery(SocialInviteTable.CONTENT_URI, sql.toString());
        // null when rawQuery gives no cursor; otherwise a list in cursor order, empty if the table
        // has no rows.
        if (null == c) {
            return null;
        }
        List<Long> result = new ArrayList<Long>();
        while (c.moveToNext()) {
            result.add(c.getLong(0));
        }
        c.close();
        Trace.T(result);
        return result;
    }

    /**
     * 删除邀请
     *
     * @param userId 被邀请的用户ID
     */
    public static void deleteInvite(long userId) {
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM ").append("social_invite").append(" WHERE ");
        sql.append("invite_id").append("=").append(userId);
        Trace.T(sql.toString());
        InnerProvider.execSQL(SocialInviteTable.CONTENT_URI, sql.toString());
        dump();
    }

    /**
     * dump所有邀请列表
     */
    public static List<Long> dump() {
        // Runs the same query as getInvitingIDs and traces the result; addInvite and deleteInvite
        // ignore the returned list.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ").append("invite_id").append(" FROM ").append("social_invite");
        Trace.T(sql.toString());
        Cursor c = InnerProvider.rawQuery(SocialInviteTable.CONTENT_URI, sql.toString());
        if (null == c) {
            return null;
        }
        List<Long> result = new ArrayList<Long>();
        while (c.moveToNext()) {
            result.add(c.getLong(0));
        }
        c.close();
        Trace.T(result);
        return result;
    }

}
