/*
 * Stores a per-group show_nickname flag in the group settings table. When
 * InnerProvider.local_query() is false, both methods send a Bundle with "groupId" and
 * "showNickName" through the AIDL manager. simpleAidlDispatcher reads those keys back, calls the
 * same method, and for isShowNickName returns the answer under "result". Locally the flag is
 * written as 1 or 0 and read as true only for 1.
 */
package com.obvalin.teatalk.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.GroupSettingsTable;
import com.obvalin.teatalkavsdk.content.InnerProvider;

public class GroupSettingsDao {

	private static Bundle simpleAidlDispatcher(String method, Bundle data) {
		Bundle result = new Bundle();
		switch (method) {
			case "setShowNickName" : {
				// Missing keys default to group 0 and false.
				setShowNickName(data.getLong("groupId", 0), data.getBoolean("showNickName", false));
				break;
			}
			case "isShowNickName" : {
				result.putBoolean("result", isShowNickName(data.getLong("groupId", 0)));
				break;
			}
		}

		return result;
	}

	public static void setShowNickName(long groupId, boolean showNickName) {
		if (!InnerProvider.local_query()) {
			Bundle data = new Bundle();
			data.putLong("groupId", groupId);
			data.putBoolean("showNickName", showNickName);
			RCSAppContext.getInstance().getAidlManager().callByAidl(GroupSettingsDao.class.getName(), "setShowNickName", data);
			return;
		}

		String[] args = new String[]{String.valueOf(groupId)};
		ContentValues values = new ContentValues();
		values.put("group_id", groupId);
		values.put("show_nickname", showNickName ? 1 : 0);
		// A row already present for the group is updated; otherwise a new row is inserted. A null
		// cursor counts as no row, so that path inserts.
		Cursor cursor = InnerProvider.query(GroupSettingsTable.CONTENT_URI, null, "group_id=?", args, null);
		if (cursor != null && cursor.getCount() > 0) {
			InnerProvider.update(GroupSettingsTable.CONTENT_URI, values, "group_id=?", args);
		} else {
			InnerProvider.insert(GroupSettingsTable.CONTENT_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public static boolean isShowNickName(long groupId) {
		if (!InnerProvider.local_query()) {
			Bundle data = new Bundle();
			data.putLong("groupId", groupId);
			return RCSAppContext.getInstance().getAidlManager().getBooleanByAidl(GroupSettingsDao.class.getName(), "isShowNickName", data);
		}

		String[] args = new String[]{String.valueOf(groupId)};
		boolean showNickName = false;
		Cursor cursor = InnerProvider.query(GroupSettingsTable.CONTENT_URI, null, "group_id=?", args, null);
		// No row or a null cursor leaves the result false. With several rows for the group, the
		// last one read decides.
		if (cursor != null && cursor.getCount() > 0) {
			try {
				while (cursor.moveToNext()) {
					int showNickNameValue = cursor.getInt(cursor.getColumnIndex("show_nickname"));
					if (showNickNameValue == 1) {
						showNickName = true;
					} else {
						showNickName = false;
					}
				}
			} catch (Exception e) {
				// 读取失败时保留已读到的结果
			}
		}
		// The cursor is closed after reading whether or not the loop threw, since the exception is
		// caught above.
		if (cursor != null) {
			cursor.close();
		}

		return showNickName;
	}
}
