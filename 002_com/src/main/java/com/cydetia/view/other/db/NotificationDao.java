/*
 * Keeps a per-user cache of notifications in the SQLite table cydetia_notification, keyed by uid,
 * communityID, notificationID and notificationType, with an isread flag that drives unread counts.
 * Many queries match either the requested communityID or the literal communityID "20000", so rows
 * stored under that value appear whichever community those queries ask for. insertToNotification
 * looks up each incoming item with findNotificationByNotificationID and inserts only unseen ones,
 * with isread 0. setRead and setHaveReadByFeedID set isread to 1, and the unread counters treat 0
 * and NULL alike as unread. findAllNotificationUnReadByUid can also delete rows whose community is
 * not in a given list before it counts.
 */
package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationDao extends BaseDBDao {
	/**
	 * Table named by every statement here, set in the constructor.
	 */
	public String mTableName = "";
	public Gson gson;

	public NotificationDao(Context mContext) {
		super(mContext);
		mTableName = "cydetia_notification";
		gson = new Gson();
	}

	/**
	 * 查询所有通知
	 * **/
	public List<NotificationBean> findAllNotificationByUid(String uid, String communityID) {
		List<NotificationBean> notificationList = null;

		SQLiteDatabase sqlite = getReadableDatabase();
		if (sqlite.isOpen()) {
			
			// Rows of the requested community and of "20000" come back together, newest
			// notificationTime first.
			Cursor cursor = sqlite.rawQuery("select * from " + mTableName + " where uid=? and (communityID=? OR communityID= ? ) ORDER BY notificationTime DESC"
					, new String[] { uid,communityID, "20000" });
			// The list exists only when the handle is open, so a closed handle gives null, while
			// no matching rows give an empty list.
			notificationList = new ArrayList<NotificationBean>();
			
			if (cursor != null && cursor.getCount() > 0) {
				
				NotificationBean notificationItem;
				
				while (cursor.moveToNext()) {
					notificationItem = new NotificationBean();
					notificationItem.userID = cursor.getString(cursor.getColumnIndex(("uid")));
					notificationItem.communityID = cursor.getString(cursor.getColumnIndex(("communityID")));
					notificationItem.notificationID = cursor.getString(cursor.getColumnIndex(("notificationID")));
					notificationItem.notificationType = cursor.getInt(cursor.getColumnIndex(("notificationType")));
					notificationItem.noticeType = cursor.getInt(cursor.getColumnIndex(("noticeType")));
					notificationItem.notificationJson = cursor.getString(cursor.getColumnIndex(("notificationJson")));
					notificationItem.notificationTime = cursor.getString(cursor.getColumnIndex(("notificationTime")));
					notificationList.add(notificationItem);
					
				}
				
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return notificationList;
	}

	/**
	 * 根据notificationID查询通知
	 * **/
	public NotificationBean findNotificationByNotificationID(String uid, String communityID, String notificationID,Integer notificationType) {
		NotificationBean notificationItem = null;
		SQLiteDatabase sqlite = getReadableDatabase();
		if (sqlite.isOpen()) {
			 
			Cursor cursor = sqlite.rawQuery("select * from " + mTableName + " where uid=? and (communityID=? OR communityID= ? ) and notificationID = ? and notificationType = ? ORDER BY notificationTime DESC",
					new String[] { uid, communityID, "20000", notificationID ,notificationType + ""});
			// Only the first row, the latest by notificationTime, is mapped; null means no stored
			// match, which insertToNotification reads as "not yet cached".
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {

				notificationItem = new NotificationBean();
				notificationItem.userID = cursor.getString(cursor.getColumnIndex(("uid")));
				notificationItem.communityID = cursor.getString(cursor.getColumnIndex(("communityID")));
				notificationItem.notificationID = cursor.getString(cursor.getColumnIndex(("notificationID")));
				notificationItem.notificationType = cursor.getInt(cursor.getColumnIndex(("notificationType")));
				notificationItem.noticeType = cursor.getInt(cursor.getColumnIndex(("noticeType")));
				notificationItem.notificationJson = cursor.getString(cursor.getColumnIndex(("notificationJson")));
				notificationItem.notificationTime = cursor.getString(cursor.getColumnIndex(("notificationTime")));

			}
			if (cursor != null) {
				cursor.close();
			}

		}
		return notificationItem;
	}

	/**
	 * 按照社区来查询通知
	 * **/
	public HashMap<String, Integer> findAllNotificationUnReadByUid(String uid, List<MCommunity> mcommunityList) {
		
		HashMap<String, Integer> nofifMap = null;
		if (StringUtil.isEmpty(uid)) 
		{
			// An empty uid returns null without opening the database.
			return null;
		}
		SQLiteDatabase sqlite = getReadableDatabase();
		if (sqlite.isOpen()) 
		{
			try 
			{
				Cursor cursor;
				// A null or empty community list skips the pruning step, which is how
				// findAllNotificationUnreadByUid counts without deleting anything.
				if (mcommunityList != null && mcommunityList.size() > 0) 
				{
					List<Object> paramentList = new ArrayList<Object>();
					paramentList.add(uid);
					
					// The placeholder string starts with one ? for "20000" and adds one per
					// community; with two communities it is "?,?,?" bound to uid, "20000", c1 and
					// c2, and every other row of uid is deleted.
					StringBuffer sql = new StringBuffer();
					sql.append("?");
					paramentList.add("20000");
					
					for (int index = 0; index < mcommunityList.size(); index++) 
					{
						sql.append(",?");
						paramentList.add(mcommunityList.get(index).getcID());
					}
					
					//删除不属于当前社区列表的通知
					sqlite.delete(mTableName, "uid = ? and communityID not in ( " + sql.toString() + " )", ArrayUtil.listToArray(paramentList));
				}
				
				// Unread means isread is 0 or NULL; count(*) has no alias, so it is read by
				// position 1, keyed by communityID.
				cursor = sqlite.rawQuery("select communityID,count(*) from " 
						+ mTableName + " where uid=? and (isread=0 or isread is null) GROUP BY communityID", 
						new String[] { uid });
				nofifMap = new HashMap<String, Integer>();
				if (cursor != null && cursor.getCount() > 0) 
				{
					
					while (cursor.moveToNext()) 
					{
						nofifMap.put(cursor.getString(cursor.getColumnIndex("communityID")), cursor.getInt(1));
					}
				}
				if (cursor != null) 
				{
					cursor.close();
				}
			} 
			catch (Exception e) 
			{
				// Any exception in the delete or the query is printed and swallowed, so the map is
				// null if the failure came before it was created, or only partly filled otherwise.
				e.printStackTrace();
			}
		}
		return nofifMap;
	}
	
	/**
	 * 设置当前社区通知已读
	 * **/
	public Integer setRead(String communityID) {
		SQLiteDatabase sqlite = getReadableDatabase();
		int count = 0;
		if (sqlite.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("isread", 1);
			// The uid comes from DJCacheUtil.readPersonID() rather than from an argument; rows
			// under "20000" are marked read together with the given community, and the number of
			// changed rows is returned, 0 when the handle is closed.
			count = sqlite.update(mTableName, values, "uid=? and (communityID=? or communityID='20000')",
					new String[] {  DJCacheUtil.readPersonID() ,communityID});
		}
		return count;
	}
	
	public Integer findUnReadCount(String communityID)
	{
		// Returns 0 without a query when either the community or the cached person ID is empty.
		if (StringUtil.isEmpty(communityID) || StringUtil.isEmpty(DJCacheUtil.readPersonID()))
		{
			return 0;
		}
		SQLiteDatabase sqlite = getReadableDatabase();
		int count = 0;
		if (sqlite.isOpen()) 
		{
			Cursor cursor = sqlite.rawQuery("select count(*) from " + mTableName + " where uid=? and (communityID=? or communityID='20000') and (isread=0 or isread is null)",
					new String[] { DJCacheUtil.readPersonID(), communityID });
			
			if (cursor != null && cursor.getCount() > 0) 
			{
				// The aggregate yields a single row, so the loop leaves count holding that one
				// value.
				while (cursor.moveToNext()) 
				{
					count = cursor.getInt(0);
				}
			}

			if (cursor != null) 
			{
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 按社区来分类查询通知
	 * **/
	public HashMap<String, Integer> findAllNotificationUnreadByUid(String uid) 
	{
		// Passing null skips the pruning delete, so this only counts unread rows per community.
		return findAllNotificationUnReadByUid(uid, null);
	}

	/**
	 * 批量添加通知
	 * @param notificationList
	 *            通知列表
	 * */
	public boolean insertToNotification(String uid, List<NotificationBean> notificationList) {
		SQLiteDatabase sqlite = getWritableDatabase();
		if (sqlite.isOpen()) {
			sqlite.beginTransaction();
			// Each item is first looked up by uid, community (or "20000"), notificationID and
			// type; existing rows are left alone, so their isread value survives, while new rows
			// always start at isread 0.
			for (NotificationBean notificationItem : notificationList) {
				NotificationBean notificationTemp = findNotificationByNotificationID(uid,notificationItem.communityID,notificationItem.notificationID,notificationItem.notificationType);
				
				if(notificationTemp==null)
				{
					sqlite.execSQL(
							"insert into "
									+ mTableName
									+ " (uid ,communityID,feedId, notificationID,notificationType,notificationJson,notificationTime,noticeType,isread) values (?,?,?,?,?,?,?,?,0)",
							new Object[] {uid,notificationItem.communityID,notificationItem.feedid, notificationItem.notificationID, notificationItem.notificationType, notificationItem.notificationJson, notificationItem.notificationTime,notificationItem.noticeType});
				}
				
				// Logged for every item, whether it was inserted or skipped.
				Log.e("notification", "insert feedid:"+ notificationItem.feedid);
			}
			
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 根据用户id以及notificationID和notificationType删除
	 */
	public int deleteOneNotification(SQLiteDatabase sqlite,
			String uid, String communityId, String notificationID, int notificationType){
		if (sqlite.isOpen()) {
			// Returns the number of rows removed; this overload matches communityId exactly, with
			// no "20000" alternative.
			return sqlite.delete(mTableName,
					"uid = ? and communityID = ? and notificationID = ? and notificationType = ?",
					new String[] { uid, communityId, notificationID, notificationType + "" });
		
		}
		return 0;
	}

	/**
	 * 根据用户id以及notificationType和noticeType删除该通知类型所有的子通知
	 * **/
	public boolean deleteTypeNotification(String uid, String communityId, Integer notificationType, int noticeType) {
		SQLiteDatabase sqlite = getWritableDatabase();
		if (sqlite.isOpen()) {
			// Only rows of exactly communityId are removed, not those under "20000".
			sqlite.execSQL("delete from " + mTableName + " where uid=? and communityID =?  and notificationType=? and noticeType=?",
					new Object[] { uid, communityId,notificationType,noticeType });
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * 根据feedID设为已读
	 */
	public boolean setHaveReadByFeedID(String uid, String feedID) {
		SQLiteDatabase sqlite = getWritableDatabase();
		if (sqlite.isOpen()) {
			// Matches on uid and feedId alone, so rows of every community that carry that feedId
			// are marked read.
			sqlite.execSQL("UPDATE " + mTableName + " SET isread = 1 " +
					"where  uid = ? " +
					"and feedId = ?", new Object[] { uid ,feedID});
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * 根据用户id以及notificationID和notificationType删除某个通知
	 * **/
	public boolean deleteOneNotification(String uid, String communityId, String notificationID, Integer notificationType) {
		SQLiteDatabase sqlite = getWritableDatabase();
		if (sqlite.isOpen()) {
			// Unlike the overload that takes a handle, this one also removes a matching row stored
			// under "20000".
			sqlite.execSQL("delete from " + mTableName + " where uid=? and (communityID =? or communityID =?) and notificationID=? and notificationType=?",
					new Object[] { uid, communityId, "20000",notificationID ,notificationType });
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 根据用户id删除所有通知
	 * **/
	public boolean deleteAllNotification(String uid, String communityId) {
		SQLiteDatabase sqlite = getWritableDatabase();
		if (sqlite.isOpen()) {
			// Clears uid's rows in communityId and under "20000"; rows of uid in other communities
			// are kept.
			sqlite.execSQL("delete from " + mTableName + " where uid=? and (communityID=? or communityID=?)",
					new Object[] { uid, communityId, "20000" });
		} else {
			return false;
		}
		return true;
	}
	
}
