/*
 * Reads and writes social contact rows (user_id, user_cover, user_remarkname) through
 * InnerProvider, and keeps a static cache from user id to non-empty remark name. Reads have a
 * second path: when InnerProvider.local_query() is false, getAllIds and get ask the AIDL manager
 * from RCSAppContext instead. In that case the writes and the count only trace "error". On the
 * local path, update, updateName, insert and delete also change the cache. getAllRemarkNameMap
 * refills the cache from the table whenever it is empty, and clearCache empties it so the next
 * read reloads it.
 */
package com.obvalin.teatalk.database.dao.social;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.social.SocialContactTable;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocialContactDAO {

	/**
	 * Cache of userId to remark name; ConcurrentHashMap allows concurrent reads and writes without
	 * external locking. Every put checks the name first, so only non-empty names are stored.
	 */
	static ConcurrentHashMap<Long, String> map = new ConcurrentHashMap<Long, String>();

	public static List<Long> getAllIds(ContentResolver contentResolver) {
		if (InnerProvider.local_query()) {
			List<Long> ids = new ArrayList<Long>();
			Cursor cursor = InnerProvider.query(SocialContactTable.CONTENT_URI,null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// No selection is applied, so this collects the user_id of every row in the
					// table.
					ids.add(cursor.getLong(cursor.getColumnIndex("user_id")));
				}
				cursor.close();
			}
			Trace.F(ids.size());
			return ids;
		}else {
			long[] ids = RCSAppContext.getInstance().getAidlManager().getAllIdsSocialContactDAO();
			List<Long> idList = new ArrayList<Long>();
			// A null array from the AIDL call becomes an empty list, so on both paths this method
			// never returns null.
			if (ids!=null) {
				for (int i = 0; i < ids.length; i++) {
					idList.add(ids[i]);
				}
			}
			return idList;
		}

    }
	
	public static SocialContact get(ContentResolver contentResolver, long userId) {
		if (InnerProvider.local_query()) {
			String selection = "user_id=?";
			String[] selectionArgs = new String[] { String.valueOf(userId) };

			SocialContact entity = null;
			Cursor cursor = null;
			cursor = InnerProvider.query(SocialContactTable.CONTENT_URI,
					null, selection, selectionArgs, null);
			if (cursor != null) {
				// Only the first row matching userId becomes an entity; null when none matches or
				// no cursor comes back.
				if (cursor.moveToNext()) {
					entity = packageEntity(cursor);
				}
				cursor.close();
			}
			return entity;		
		}else {	
			return RCSAppContext.getInstance().getAidlManager().getSocialContactDAO(userId);
		}
	}
	
	/**
	 * 得到所有联系人数量
	 * @param contentResolver
	 * @return
	 */
	public static int getSocialContactCount(ContentResolver contentResolver) {
		if (InnerProvider.local_query()) {
			int ret = 0;
			Cursor cursor = null;
			String[] args = new String[] {"count(*)"};
			try {
				// The count(*) projection yields one row whose first column is the row count. Any
				// exception is printed and 0 is returned.
				cursor = InnerProvider.query(SocialContactTable.CONTENT_URI, args,null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					ret = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
			return ret;

		}else {
			Trace.T("error");
			return 0;
		}
	}
	
	public static boolean update(ContentResolver contentResolver,
			SocialContact socialContact) {
		boolean ret = false;
		if (InnerProvider.local_query()) {
			String where = "user_id=?";
			String[] whereArgs = new String[] { String.valueOf(socialContact.userId) };

			ContentValues values = packageValues(socialContact);
			int num = InnerProvider.update(SocialContactTable.CONTENT_URI,
					values, where, whereArgs);
			Trace.F(num);
			ret = (num > 0) ? true : false;
			
			// The cache changes whether or not a row matched: a non-empty remark name is stored,
			// and an empty or null one removes the entry.
			if (!TextUtils.isEmpty(socialContact.remarkName)) {
				map.put(socialContact.userId, socialContact.remarkName);
			}else{
				map.remove(socialContact.userId);
			}
		} else {
			Trace.T("error");
			// error
		}
		return ret;
	}

	public static boolean updateName(ContentResolver contentResolver,
			long userId,String remarkName){
		boolean ret=false;
		if (InnerProvider.local_query()) {
			String where = "user_id=?";
			String[] whereArgs = new String[] { String.valueOf(userId) };
			ContentValues values = new ContentValues();
			values.put("user_remarkname", remarkName);
			int num = InnerProvider.update(SocialContactTable.CONTENT_URI,
					values, where, whereArgs);
			Trace.F(num);
			ret = (num > 0) ? true : false;
			
			// Same cache rule as update, applied even when num is 0.
			if (!TextUtils.isEmpty(remarkName)) {
				map.put(userId, remarkName);
			}else{
				map.remove(userId);
			}

		}else{
			Trace.T("error");
			// error
		}
		return ret;
	}
	
	public static void delete(ContentResolver contentResolver, long userId) {
		if (InnerProvider.local_query()) {
			String where = "user_id=?";
			String[] whereArgs = new String[] { String.valueOf(userId) };
			InnerProvider.delete(SocialContactTable.CONTENT_URI, where,
					whereArgs);
			// Drops the cached remark name along with the row.
			map.remove(userId);
		} else {
			Trace.T("error");
			// error
		}
	}

	public static void insert(ContentResolver contentResolver,
			SocialContact socialContact) {
		if (InnerProvider.local_query()) {
			ContentValues values = packageValues(socialContact);
			InnerProvider.insert(SocialContactTable.CONTENT_URI, values);
			// An empty remark name leaves the cache untouched here, unlike update, which removes
			// the entry.
			if (!TextUtils.isEmpty(socialContact.remarkName)) {
				map.put(socialContact.userId, socialContact.remarkName);
			}
			Trace.F();
		} else {
			Trace.T("error");
		}
	}
	
	/**
	 * 如果已有该联系人，更新即可，否则插入
	 * @param resolver
	 * @param entity
	 */
	public static void insertOrUpdate(ContentResolver resolver, SocialContact entity) {
		Trace.F();
		// update returns false both when no row has this userId and when local_query() is false;
		// in the second case insert only traces "error".
		boolean updateResult = update(resolver, entity);
		if (!updateResult) {
			insert(resolver, entity);
		}
	}
	
	/**
	 * All three columns are written, so update overwrites user_cover and user_remarkname with
	 * whatever the entity holds, including null.
	 */
	private static ContentValues packageValues(SocialContact socialContact) {
		ContentValues values = new ContentValues();
		values.put("user_id", socialContact.userId);
		values.put("user_cover", socialContact.coverId);
		values.put("user_remarkname",socialContact.remarkName);
		return values;
	}

	private static SocialContact packageEntity(Cursor cursor) {
		SocialContact socialContact = new SocialContact();
		socialContact.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
		socialContact.coverId = cursor.getString(cursor.getColumnIndex("user_cover"));
		socialContact.remarkName=cursor.getString(cursor.getColumnIndex("user_remarkname"));
		return socialContact;
	}
	
	public static Map<Long, String> getAllRemarkNameMap() {
		// An empty cache triggers a full reload, and if no row has a remark name the cache stays
		// empty and every call queries again. The shared map itself is returned, not a copy.
		if (map.isEmpty()) {
			return getAllRemarkName();
		}
		return map;
	}
	
	private static Map<Long, String> getAllRemarkName(){
		// Cleared first, then refilled only from rows whose remark name is non-empty.
		map.clear();
		Cursor cursor = InnerProvider.query(SocialContactTable.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			int userIdColoum = cursor.getColumnIndex("user_id");
			int remarkNameColoum = cursor.getColumnIndex("user_remarkname");
			while (cursor.moveToNext()) {
				if (!TextUtils.isEmpty(cursor.getString(remarkNameColoum))) {
					map.put(cursor.getLong(userIdColoum),
							cursor.getString(remarkNameColoum));
				}
			}
			cursor.close();
		}
		return map;
	}
	
	public static void clearCache(){
		map.clear();
	}
	
}
