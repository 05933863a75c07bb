/*
 * Reads and writes the group_mapping table, where each row pairs a group_id with a user_id and an
 * optional user_nickname. Several methods first check InnerProvider.local_query(). When it is
 * false, read methods forward the call to the AIDL manager, directly or through
 * GroupMappingDAO$$Aidl, and write methods log "error" and do nothing. Otherwise queries go
 * through InnerProvider, either as raw SQL with the numeric ids appended or as parameterized
 * selections. Bulk writes and deletes use fastInsert with a callback that binds and executes one
 * prepared statement once per list entry.
 */
package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.GroupMappingTable;
import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBUserProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteStatement;

public class GroupMappingDAO {

	public static String SyncTag = "GroupMappingDAO";

	/**
	 * 根据群组编号获得群组所有成员编号
	 * 
	 * @param resolver
	 * @param groupId
	 *            群组编号
	 * @return
	 */
	public static List<Long> getGroupMemberUserId(ContentResolver resolver, long groupId) {
		// When local_query() is false, the ids come back from the AIDL manager as a long[]. A null
		// array yields an empty list, never null.
		if (!InnerProvider.local_query()) {
			long[] result = RCSAppContext.getInstance().getAidlManager().getGroupMemberUserIdGroupMappingDAO(groupId);
			if (null != result) {
				List<Long> list = new ArrayList<>(result.length);
				for (int i = 0; i < result.length; i++) {
					list.add(result[i]);
				}
				return list;
			} else {
				return new ArrayList<>();
			}
		}

		List<Long> userIds = new ArrayList<Long>();
		StringBuffer sb = new StringBuffer();
		// The long group id is appended straight into the SQL, so no binding is needed. DISTINCT
		// collapses duplicate rows for one member, so two rows (group 5, user 9) give a single 9.
		sb.append("SELECT DISTINCT ").append("user_id").append(" FROM ").append("group_mapping").append(" WHERE ").
			append("group_id").append("=").append(groupId);
		Cursor cursor = null;
		try {
			cursor = InnerProvider.rawQuery(GroupMappingTable.CONTENT_URI, sb.toString());
			if (cursor != null) {
				while (cursor.moveToNext()) {
					userIds.add(cursor.getLong(cursor.getColumnIndex("user_id")));
				}
			}
		} catch (Exception e) {
			// A failing query is only printed, and the method returns whatever ids were read
			// before the failure, possibly an empty list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userIds;
	}

	/**
	 * 根据群组编号和成员编号获得成员昵称
	 * 
	 * @param groupId
	 *            群组编号
	 * @param userId
	 *            成员编号
	 * @return
	 */
	public static String getGroupMemberUserById(long groupId, long userId) {
		if (!InnerProvider.local_query()) {
			// Out of process, the lookup goes through GroupMappingDAO$$Aidl, which packs the ids
			// into a Bundle for the AIDL manager.
			return GroupMappingDAO$$Aidl.getGroupMemberUserById(groupId, userId);
		}

		// Starts as "" so a missing row, a null nickname or a failed query all return "" rather
		// than null.
		String nickName = "";
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT DISTINCT ").append("user_id").append(",").append("user_nickname").append(" FROM ").append("group_mapping")
				.append(" WHERE ").append("group_id").append("=").append(groupId).append(" AND ").append("user_id").append("=").append(userId);
		Cursor cursor = null;
		try {
			cursor = InnerProvider.rawQuery(GroupMappingTable.CONTENT_URI, sb.toString());
			if (cursor != null) {
				// DISTINCT is over both user_id and user_nickname, so differing nicknames for one
				// member give several rows, and the last row read wins.
				while (cursor.moveToNext()) {
					nickName = cursor.getString(cursor.getColumnIndex("user_nickname"));
					if (nickName == null) {
						nickName = "";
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
		return nickName;
	}

	/**
	 * Fills the caller's map with one entry per row that has a nickname, keyed "groupId@userId";
	 * group 12 and user 34 give the key "12@34". Existing entries with the same key are
	 * overwritten. There is no local_query() check here, and the URI comes from
	 * DBUserProvider.getDataBaseUri.
	 */
	public static void getAllMembersNickName(Map<String, String> map) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ").append("group_mapping").append(" WHERE ").append("user_nickname").append(" IS NOT NULL");
		Cursor cursor = null;
		try {
			cursor = InnerProvider.rawQuery(DBUserProvider.getDataBaseUri("group_mapping"), sb.toString());
			if (cursor != null) {
				// Column indexes are looked up once before the loop instead of once per row.
				int nickNameIndex = cursor.getColumnIndex("user_nickname");
				int userIdIndex = cursor.getColumnIndex("user_id");
				int groupIdIndex = cursor.getColumnIndex("group_id");
				while (cursor.moveToNext()) {
					String nickName = cursor.getString(nickNameIndex);
					long userId = cursor.getLong(userIdIndex);
					long groupId = cursor.getLong(groupIdIndex);
					String nickKey = String.valueOf(groupId) + "@" + String.valueOf(userId);
					map.put(nickKey, nickName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Same as getAllMembersNickName but limited to one group. The key is built from the groupId
	 * argument, so group_id is never read from the row.
	 */
	public static void getAllMembersNickNameInGroup(Map<String, String> map, long groupId) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ").append("group_mapping").append(" WHERE ").append("group_id").append(" = ").append(groupId).append(" AND ")
				.append("user_nickname").append(" IS NOT NULL");
		Cursor cursor = null;
		try {
			cursor = InnerProvider.rawQuery(DBUserProvider.getDataBaseUri("group_mapping"), sb.toString());
			if (cursor != null) {
				int nickNameIndex = cursor.getColumnIndex("user_nickname");
				int userIdIndex = cursor.getColumnIndex("user_id");
				while (cursor.moveToNext()) {
					String nickName = cursor.getString(nickNameIndex);
					long userId = cursor.getLong(userIdIndex);
					String nickKey = String.valueOf(groupId) + "@" + String.valueOf(userId);
					map.put(nickKey, nickName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static List<Long> getAllUserId(ContentResolver resolver) {
		if (!InnerProvider.local_query()) {
			// The remote path copies the long[] from the AIDL manager into a list of the same
			// length.
			long[] result = RCSAppContext.getInstance().getAidlManager().getAllUserIdGroupMappingDAO();
			List<Long> list = new ArrayList<>(result.length);
			for (int i = 0; i < result.length; i++) {
				list.add(result[i]);
			}
			return list;
		}

		List<Long> userIds = new ArrayList<Long>();
		StringBuffer sb = new StringBuffer();
		// No WHERE clause: every distinct user found in any group, so a user in three groups
		// appears once.
		sb.append("SELECT DISTINCT ").append("user_id").append(" FROM ").append("group_mapping");
		Cursor cursor = null;
		try {
			cursor = InnerProvider.rawQuery(GroupMappingTable.CONTENT_URI, sb.toString());
			if (cursor != null) {
				while (cursor.moveToNext()) {
					userIds.add(cursor.getLong(cursor.getColumnIndex("user_id")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return userIds;
	}

	public static int getGroupMemberCount(ContentResolver resolver, long groupId) {
		if (!InnerProvider.local_query()) {
			return RCSAppContext.getInstance().getAidlManager().getGroupMemberCountGroupMappingDAO(groupId);
		}

		int count = 0;
		String[] args = { String.valueOf(groupId) };
		Cursor cursor = null;
		try {
			// Every matching row adds one to getCount(). The result is 0 when the cursor is null
			// or the query throws.
			cursor = InnerProvider.query(GroupMappingTable.CONTENT_URI, null, "group_id=?", args, null);
			if (cursor != null) {
				count = cursor.getCount();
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

	public static boolean isExist(ContentResolver resolver, long groupId, long userId) {
		if (!InnerProvider.local_query()) {
			// Without local access, this logs "error" and reports false without querying.
			Trace.F("error");
			return false;
		}

		String[] args = { String.valueOf(groupId), String.valueOf(userId) };
		Cursor cursor = null;
		boolean isExist = false;
		try {
			cursor = InnerProvider.query(GroupMappingTable.CONTENT_URI, null, "group_id=? and user_id=?", args, null);
			// One row is enough. moveToNext() is false on an empty cursor, so isExist stays false.
			if (null != cursor && cursor.moveToNext()) {
				isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}

	/**
	 * Inserts one row per member, pairing members.get(i) with groupNames.get(i) as that member's
	 * user_nickname. groupNames is therefore read by the same index and needs at least as many
	 * entries as members. Unlike insertOrUpdate, it neither checks local_query() nor checks for
	 * existing rows.
	 */
	public static void rawInsert(final long groupId, final List<Long> members, final List<String> groupNames) {
		String sql = "INSERT INTO " + "group_mapping" + " (" + "group_id" + ", " + "user_id" + ", " + "user_nickname"
				+ ") VALUES (?, ?, ?)";
		InnerProvider.fastInsert(GroupMappingTable.CONTENT_URI, sql, new InnerProvider.IFastInsert() {

			@Override
			public void onBind(SQLiteStatement sqLiteStatement) {
				for (int i = 0; i < members.size(); i++) {
					// groupId is bound again on each pass because clearBindings at the end of the
					// previous pass cleared all three parameters.
					sqLiteStatement.bindLong(1, groupId);
					sqLiteStatement.bindLong(2, members.get(i));
					sqLiteStatement.bindString(3, groupNames.get(i));
					sqLiteStatement.execute();
					sqLiteStatement.clearBindings();
				}
			}
		});
	}

	public static boolean insertOrUpdate(ContentResolver resolver, long groupId, long userId, String nickname) {
		if (!InnerProvider.local_query()) {
			Trace.F("error");
			return false;
		}

		// A zero id in either position returns false. Otherwise the method returns true for both
		// the insert and the update branch, without looking at the provider's result.
		if (0 != groupId && 0 != userId) {
			// isExist decides the branch: a new pair gets a full row, and an existing pair only
			// has its nickname rewritten.
			if (!isExist(resolver, groupId, userId)) {
				ContentValues values = new ContentValues();
				values.put("group_id", groupId);
				values.put("user_id", userId);
				values.put("user_nickname", nickname);
				InnerProvider.insert(GroupMappingTable.CONTENT_URI, values);
			} else {
				String[] args = { String.valueOf(groupId), String.valueOf(userId) };
				ContentValues values = new ContentValues();
				values.put("user_nickname", nickname);
				InnerProvider.update(GroupMappingTable.CONTENT_URI, values,
					"group_id = ? AND user_id = ? ", args);
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * 批量插入群组映射表信息
	 * 
	 * @param resolver
	 * @param groupId
	 *            [in] - 群组ID
	 * @param uid
	 *            [in] - 不插入的成员UID
	 * @param memberMap
	 *            [in] - 保存成员ID和成员名称
	 * @return void
	 */
	public static void insertBatchMessage(ContentResolver resolver, long groupId, long uid, HashMap<Long, String> memberMap) {
		if (!InnerProvider.local_query()) {
			Trace.F("error");
			return;
		}

		// An empty map or a non-positive group id makes the call return with nothing written.
		if (memberMap.size() <= 0 || groupId <= 0) {
			return;
		}

		if (memberMap.keySet().contains(uid)) {
			// The excluded uid is removed from the caller's own map, so the map stays changed
			// after the call.
			memberMap.remove(uid);
		}
		List<ContentValues> cvlist = new ArrayList<ContentValues>();
		Set<Long> contantMemberSet = memberMap.keySet();
		Iterator<Long> iterator = contantMemberSet.iterator();
		while (iterator.hasNext()) {
			long contactId = iterator.next();
			// Non-positive ids and members already mapped to this group are skipped. Each
			// remaining candidate costs one isExist query before the single bulk insert.
			if (contactId > 0 && !isExist(resolver, groupId, contactId)) {
				ContentValues values = new ContentValues();
				values.put("group_id", groupId);
				values.put("user_id", contactId);
				values.put("user_nickname", memberMap.get(contactId));
				cvlist.add(values);
			}
		}
		// bulkInsert runs only when at least one new row was collected; otherwise nothing is
		// written.
		if (cvlist.size() > 0) {
			ContentValues[] cvarray = new ContentValues[cvlist.size()];
			cvlist.toArray(cvarray);
			InnerProvider.bulkInsert(GroupMappingTable.CONTENT_URI, cvarray);
		}
	}

	public static void delete(ContentResolver resolver, long groupId) {
		if (!InnerProvider.local_query()) {
			Trace.F("error");
			return;
		}

		String[] args = { String.valueOf(groupId) };
		// Removes every member row of the group in one delete.
		InnerProvider.delete(GroupMappingTable.CONTENT_URI, "group_id=?", args);
	}

	public static void fastRemove(final List<Long> removed) {
		// The list holds group ids, not user ids. Each non-zero id deletes all rows of that group
		// through the one prepared DELETE that fastInsert reuses.
		if (removed.isEmpty()) {
			return;
		}

		Trace.T(removed);
		final StringBuilder builder = new StringBuilder();
		builder.append("DELETE FROM ").append("group_mapping").append(" WHERE ").append("group_id").append(" = ? ");
		InnerProvider.fastInsert(GroupMappingTable.CONTENT_URI, builder.toString(), new InnerProvider.IFastInsert() {
			@Override
			public void onBind(SQLiteStatement sqLiteStatement) {
				for (int i = 0; i < removed.size(); i++) {
					long groupid = removed.get(i);
					// Zero ids are skipped, so [0, 7] deletes only the rows of group 7.
					if (groupid == 0) {
						continue;
					}
					sqLiteStatement.bindLong(1, groupid);
					sqLiteStatement.execute();
					sqLiteStatement.clearBindings();
				}
			}
		});
	}

	public static void fastDelete(ContentResolver resolver, final long groupId, final List<Long> removed) {
		if (removed.isEmpty()) {
			return;
		}

		Trace.T(removed);
		// The group id is concatenated into the SQL once, leaving user_id as the only parameter
		// bound per entry. A list [3, 0, 5] deletes users 3 and 5 from that group and skips 0.
		String sql = "DELETE FROM group_mapping WHERE group_id = " + groupId + " and user_id = ? ";
		InnerProvider.fastInsert(GroupMappingTable.CONTENT_URI, sql, new InnerProvider.IFastInsert() {
			@Override
			public void onBind(SQLiteStatement sqLiteStatement) {
				for (int i = 0; i < removed.size(); i++) {
					long userid = removed.get(i);
					if (userid == 0) {
						continue;
					}
					sqLiteStatement.bindLong(1, userid);
					sqLiteStatement.execute();
					sqLiteStatement.clearBindings();
				}
			}
		});
	}

	public static void delete(ContentResolver resolver, long groupId, long userId) {
		if (!InnerProvider.local_query()) {
			Trace.F("error");
			return;
		}

		String[] args = { String.valueOf(groupId), String.valueOf(userId) };
		// Deletes only the row or rows for this one group and user pair.
		InnerProvider.delete(GroupMappingTable.CONTENT_URI, "group_id=? and user_id=?", args);
	}

	public static List<SearchResultInfo> searchGroup(String search) {
		if (!InnerProvider.local_query()) {
			return RCSAppContext.getInstance().getAidlManager().searchGroup(search);
		}

		// 转义单引号，避免搜索内容破坏 SQL 语句
		final String escapedSearch = search == null ? null : search.replace("'", "''");
		// Each pattern becomes '%text%', so "ab" matches any value containing ab. A null search
		// becomes the literal text null through string concatenation.
		final String searchPercent = "'%" + escapedSearch + "%'";
		// The inner query gathers groups whose name matches, and groups whose members match by
		// remark name, phone-book name, rcs name or mobile number. content holds the first
		// matching text, checked in that order. type ranks the match from 0 (group name) to 4
		// (mobile number). The outer query groups rows by groupId, filters on content, and orders
		// the groups by type.
		String sql = "SELECT * ,count(*) from (SELECT DISTINCT RCSGroup.group_id, RCSGroup.group_name, group_mapping.user_id, (case when RCSGroup.group_name LIKE SEARCHCONTENT THEN RCSGroup.group_name when social_contact.user_remarkname LIKE SEARCHCONTENT THEN social_contact.user_remarkname when rcs_contact.phone_book_name LIKE SEARCHCONTENT THEN rcs_contact.phone_book_name when rcs_contact.rcs_name LIKE SEARCHCONTENT THEN rcs_contact.rcs_name when rcs_contact.mobile_num LIKE SEARCHCONTENT THEN rcs_contact.mobile_num end) AS content , (case when RCSGroup.group_name LIKE SEARCHCONTENT THEN 0 when social_contact.user_remarkname LIKE SEARCHCONTENT THEN 1 when rcs_contact.phone_book_name LIKE SEARCHCONTENT THEN 2 when rcs_contact.rcs_name LIKE SEARCHCONTENT THEN 3 when rcs_contact.mobile_num LIKE SEARCHCONTENT THEN 4 end) AS type ,RCSGroup.group_id AS groupId ,RCSGroup.group_name AS groupName ,group_mapping.user_id AS userId FROM group_mapping, rcs_contact,social_contact,RCSGroup WHERE (RCSGroup.group_name LIKE SEARCHCONTENT) or (group_mapping.group_id = RCSGroup.group_id AND group_mapping.user_id = rcs_contact.user_id and social_contact.user_id = rcs_contact.user_id and social_contact.user_remarkname LIKE SEARCHCONTENT) or (group_mapping.group_id = RCSGroup.group_id AND group_mapping.user_id = rcs_contact.user_id AND (rcs_contact.rcs_name LIKE SEARCHCONTENT OR rcs_contact.mobile_num LIKE SEARCHCONTENT OR rcs_contact.phone_book_name LIKE SEARCHCONTENT))order by RCSGroup.group_id, type DESC) group by groupId having content>=1 order by type";
		// Every SEARCHCONTENT placeholder is replaced textually with the quoted pattern, which is
		// why single quotes in the search were doubled above.
		sql = sql.replace("SEARCHCONTENT", searchPercent);
		List<SearchResultInfo> groupInfoList = new ArrayList<SearchResultInfo>();
		Cursor cursor = InnerProvider.rawQuery(GroupMappingTable.CONTENT_URI, sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long groupId = cursor.getLong(cursor.getColumnIndex("groupId"));
				String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				long userId = cursor.getLong(cursor.getColumnIndex("userId"));
				content = (type == 0 ? "" : content);// 搜索类型为群组名称时，只显示群组的“群组名称”结果列表
				// Each result carries the group returned by GroupDAO.getGroup, one extra lookup
				// per row. The remaining constructor arguments are fixed values.
				SearchResultInfo info = new SearchResultInfo(8, 2, content, GroupDAO.getGroup(null, groupId), 0, -1, 0L,
					"-1");
				groupInfoList.add(info);
			}
			cursor.close();
		}

		return groupInfoList;
	}
}
