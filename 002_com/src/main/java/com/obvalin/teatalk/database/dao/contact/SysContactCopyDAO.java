/*
 * Keeps a mapping table between system contact ids (contact_id) and cloud keys (sys_key) behind
 * InnerProvider. It offers a clear, single and bulk writes, lookups in both directions and a
 * per-key row count. Every method first asks InnerProvider.local_query(); only when that is true
 * does it touch the table, otherwise it traces "error" and returns nothing, false, null or -1.
 * Writes build rows through packageContentValues and getAll reads them through packageContent, so
 * the two column names stay in one place on each side. insertOrUpdate relies on update reporting
 * whether any row matched.
 */
package com.obvalin.teatalk.database.dao.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.database.table.contact.SysContactCopyTable;
import com.obvalin.teatalk.model.sync.CloudContactMapData;
import com.obvalin.teatalk.model.sync.SysContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于CloudContact与SystemContact的mapping关系
 */
public class SysContactCopyDAO {

	/**
	 * Content URI of the mapping table, the target of every InnerProvider call here.
	 */
	public static final Uri TABLE_NAME = SysContactCopyTable.CONTENT_URI;

	public static void clear(ContentResolver resolver) {
		if (InnerProvider.local_query()) {
			// Both selection and arguments are null, so every row is deleted.
			InnerProvider.delete(TABLE_NAME, null, null);
		}
		else {
			Trace.T("error");
			// error
		}
	}

	public static boolean update(ContentResolver resolver, long contactId, String md5Key) {
		if (InnerProvider.local_query()) {
			ContentValues values = packageContentValues(contactId, md5Key);
			// Rewrites both columns of each row whose contact_id equals contactId. True means at
			// least one row matched, so a missing id gives false and lets insertOrUpdate fall
			// through to an insert.
			int updatedNum = InnerProvider.update(TABLE_NAME, values, "contact_id=?", new String[]{String.valueOf(contactId)});
			return updatedNum > 0;
		}
		else {
			Trace.T("error");
			// error
			return false;
		}
	}

	public static void deleteByCloudId(ContentResolver resolver, String cloudId) {
		if (InnerProvider.local_query()) {
			InnerProvider.delete(TABLE_NAME, "sys_key=?", new String[] { cloudId });
		}
		else {
			Trace.T("error");
			// error
		}
	}

	public static void deleteByContactId(ContentResolver resolver, long sysId) {
		if (InnerProvider.local_query()) {
			InnerProvider.delete(TABLE_NAME, "contact_id=?", new String[]{String.valueOf(sysId)});
		}
		else {
			Trace.T("error");
			// error
		}
	}

	/**
	 * 如果contact id存在，只更新md5 key即可
	 * 否则直接insert
	 * 
	 * @param resolver
	 * @param contactId
	 * @param md5Key
	 */
	public static void insertOrUpdate(ContentResolver resolver, long contactId, String md5Key) {
		if (InnerProvider.local_query()) {
			// The update is tried first, and a new row is inserted only when no row has this
			// contactId. Existing rows are therefore rewritten in place rather than duplicated.
			boolean updateResult = update(resolver, contactId, md5Key);
			if (!updateResult) {
				ContentValues values = packageContentValues(contactId, md5Key);
				InnerProvider.insert(TABLE_NAME, values);
			}
		}
		else {
			Trace.T("error");
			// error
		}
	}

	public static List<CloudContactMapData> getAll(ContentResolver resolver) {
		if (InnerProvider.local_query()) {
			Cursor cursor = InnerProvider.query(TABLE_NAME, null, null, null, null);
			// This stays null when no cursor comes back, while an empty table gives an empty list,
			// so callers must handle both cases.
			List<CloudContactMapData> mapDatas = null;
			if (cursor != null) {
				mapDatas = new ArrayList<CloudContactMapData>();
				while (cursor.moveToNext()) {
					CloudContactMapData data = packageContent(cursor);
					if (data != null) {
						mapDatas.add(data);
					}
				}
				cursor.close();
			}
			return mapDatas;
		}
		else {
			Trace.T("error");
			// error
			return null;
		}
	}
	
	/**
	 * 获取映射表的云联系人数量
	 * @param resolver
	 * @return
	 */
	public static HashMap<String, Integer> getCountHash(ContentResolver resolver)  {
		if (InnerProvider.local_query()) {
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			Cursor cursor = InnerProvider.query(TABLE_NAME, null, null, null, null);
			if (cursor != null) {
				// Counts rows per sys_key value, looking up the column index once before the loop.
				// For example, rows with keys A, A, B give {A=2, B=1}.
				int md5KeyIndex = cursor.getColumnIndex("sys_key");
				while (cursor.moveToNext()) {
					String md5Key = cursor.getString(md5KeyIndex);
					Integer count = hashMap.get(md5Key);
					if (count == null) {
						hashMap.put(md5Key, 1);
					}
					else {
						// count++ on the boxed Integer produces a new object, so the value has to
						// be put back into the map.
						count++;
						hashMap.put(md5Key, count);
					}
				}
				cursor.close();
				return hashMap;
			}
		}
		else {
			Trace.T("error");
			// error
		}
		// Reached when local_query() is false or the query returned no cursor.
		return null;
	}

	public static long getContactIdByCloudId(ContentResolver resolver, String cloudId) {
		if (InnerProvider.local_query()) {
			Cursor cursor = InnerProvider.query(TABLE_NAME, 
					new String[]{"contact_id"},
					"sys_key=?", 
					new String[]{cloudId}, 
					null);
			if (cursor != null) {
				// Only the first matching row is read. The -1 below means no row matched or no
				// cursor came back.
				if (cursor.moveToNext()) {
					long contactId = cursor.getLong(0);
					cursor.close();
					return contactId;
				}
				cursor.close();
			}
		}
		else {
			Trace.T("error");
			// error
		}
		return -1;
	}

	public static String getCloudIdByContactId(ContentResolver resolver, String sysContactId) {
		if (InnerProvider.local_query()) {
			Cursor cursor = InnerProvider.query(TABLE_NAME,
					new String[] { "sys_key" },
					"contact_id=?",
					new String[] { sysContactId },
					null);
			if (cursor != null) {
				// Returns sys_key from the first row whose contact_id equals sysContactId, which
				// is bound as given; null when none matches.
				if (cursor.moveToNext()) {
					String cloudId = cursor.getString(0);
					cursor.close();
					return cloudId;
				}
				cursor.close();
			}
		} else {
			Trace.T("error");
			// error
		}
		return null;
	}
	
	/**
	 * Maps a pair onto the two column names, shared by update, insertOrUpdate and the list
	 * overload of bulkInsert.
	 */
	private static ContentValues packageContentValues(long contactId, String md5Key) {
		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("sys_key", md5Key);
		return values;
	}

	/**
	 * Inverse of packageContentValues: sys_key becomes the cloud contact id and contact_id the
	 * system contact id.
	 */
	private static CloudContactMapData packageContent(Cursor cursor) {
		CloudContactMapData mapData = new CloudContactMapData();
		mapData.setCloudCotactId(cursor.getString(cursor.getColumnIndex("sys_key")));
		mapData.setSysContactId(cursor.getLong(cursor.getColumnIndex("contact_id")));
		return mapData;
	}

	public static void bulkInsert(ContentResolver mContentResolver, List<CloudContactMapData> mapDatas) {
		if (InnerProvider.local_query()) {
			// One ContentValues per element, filled in list order and handed to
			// InnerProvider.bulkInsert in a single call; an empty list gives an empty array.
			ContentValues[] values = new ContentValues[mapDatas.size()];
			int i = 0;
			for (CloudContactMapData mapData : mapDatas) {
				values[i] = packageContentValues(mapData.getSysContactId(), mapData.getCloudCotactId());
				i++;
			}
			InnerProvider.bulkInsert(TABLE_NAME, values);
		}
		else {
			Trace.T("error");
			// error
		}
	}
	
	public static void bulkInsert(ContentResolver mContentResolver, ArrayList<String> md5s) {
		if (InnerProvider.local_query()) {
			ContentValues[] values = new ContentValues[md5s.size()];
			int i = 0;
			for (String md5 : md5s) {
				values[i] = new ContentValues();
				// Rows built here carry only sys_key, with no contact_id value supplied.
				values[i].put("sys_key", md5);
				i++;
			}
			InnerProvider.bulkInsert(TABLE_NAME, values);
		}
		else {
			Trace.T("error");
			// error
		}
	}
	
	public static void bulkInsertWithSysContact(ContentResolver mContentResolver, ArrayList<SysContact> sysContacts) {
		if (InnerProvider.local_query()) {
			ContentValues[] values = new ContentValues[sysContacts.size()];
			int i = 0;
			for (SysContact sysContact : sysContacts) {
				values[i] = new ContentValues();
				// As in the md5 overload, but each key comes from getMd5Key() of its SysContact,
				// and again no contact_id is written.
				values[i].put("sys_key", sysContact.getMd5Key());
				i++;
			}
			InnerProvider.bulkInsert(TABLE_NAME, values);
		}
		else {
			Trace.T("error");
			// error
		}
	}
}
