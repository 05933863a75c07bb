/*
 * Stores and queries upload records for a user and community in the SQLite table held in
 * mTableName, using the databases supplied by BaseDBDao. Reads map each row onto an UploadBean
 * field by field, and writes go through execSQL with bound arguments. Listing and counting
 * consider only rows whose messageStatus is 1 or 2. Lookup by message ID, status updates and
 * deletes match rows of any status.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.view.feed.model.UploadBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UploadDao extends BaseDBDao {

	/**
	 * Set once in the constructor and concatenated into every statement, so it must name an
	 * existing table.
	 */
	public String mTableName = "";
	public Gson gson;
	
	public UploadDao(Context context){
		super(context);
		mTableName = "cydetia_upload";
		this.gson = new Gson();
	}
	
	/**
	 * Passes messageType 0, so only rows of that type are returned, newest first.
	 */
	public List<UploadBean> findAllUploadFeedByUid(String uid,String communityID) {
		List<UploadBean> result = findAllUploadByUid(uid,communityID, 0);
		return result;
	}
	
	/**
	 * Passes null, which drops the type filter and returns every listed row for the user and
	 * community.
	 */
	public List<UploadBean> findAllUploadByUid(String uid,String communityID) {
		List<UploadBean> result = findAllUploadByUid(uid,communityID, null);
		return result;
	}
	
	/**
	 * messageType may be null, then find all upload list.
	 * */
	public List<UploadBean> findAllUploadByUid(String uid, String communityID, Integer messageType) {
		// Returns null only when the database is not open; an open database with no matching rows
		// yields an empty list.
		SQLiteDatabase db = this.getReadableDatabase();
		if ( db.isOpen() ){
			String msgTypeConstrain = "";
			if ( messageType != null ){
				// The Integer is written into the SQL text as its decimal form, so 3 gives " and
				// messageType = 3", while uid and communityID are bound through placeholders.
				msgTypeConstrain = " and messageType = " + messageType ;
			}
			Cursor cursor = db.rawQuery("select * from " + mTableName + " where uid=? and communityID=?  and (messageStatus=1 or messageStatus=2) " + msgTypeConstrain  + " ORDER BY messageTime DESC", new String[]{uid,communityID});
			List<UploadBean> result = new ArrayList<UploadBean>();
			if ( cursor != null && cursor.getCount() > 0 ){
				while(cursor.moveToNext()){
					UploadBean bean = new UploadBean();
					bean.userID = cursor.getString(cursor.getColumnIndex("uid"));
					bean.communityID = cursor.getString(cursor.getColumnIndex("communityID"));
					bean.messageID = cursor.getString(cursor.getColumnIndex("messageID"));
					bean.messageTime = cursor.getString(cursor.getColumnIndex("messageTime"));
					bean.messageType = cursor.getString(cursor.getColumnIndex("messageType"));
					bean.messageJson = cursor.getString(cursor.getColumnIndex("messageJson"));
					bean.messageStatus = cursor.getInt(cursor.getColumnIndex("messageStatus"));
					result.add(bean);
				}
			}
			if ( cursor != null ){
				cursor.close();
			}
			return result;
		}
		return null;
	}
	

	public UploadBean findUploadById(String uid,String communityID, String messageID) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The bean is created before the query, so a closed database or no match returns an empty
		// bean, never null, and callers must check its fields. When several rows match, each pass
		// overwrites the fields and the last row wins.
		UploadBean bean  = new UploadBean();
		if ( db.isOpen() ){
			Cursor cursor = db.rawQuery(new StringBuilder("select * from ").append(mTableName).append(" where uid=? and communityID=? and messageID=?").toString(), new String[]{uid,communityID,messageID});
			if ( cursor != null && cursor.getCount() > 0 ){
				while(cursor.moveToNext()){
					bean.userID = cursor.getString(cursor.getColumnIndex("uid"));
					bean.communityID = cursor.getString(cursor.getColumnIndex("communityID"));
					bean.messageID = cursor.getString(cursor.getColumnIndex("messageID"));
					bean.messageTime = cursor.getString(cursor.getColumnIndex("messageTime"));
					bean.messageType = cursor.getString(cursor.getColumnIndex("messageType"));
					bean.messageJson = cursor.getString(cursor.getColumnIndex("messageJson"));
					bean.messageStatus = cursor.getInt(cursor.getColumnIndex("messageStatus"));
					
				}
			}
			if ( cursor != null ){
				cursor.close();
			}
		}
		return bean;
	}
	
	
	public int findUploadCountByUid(String uid,String communityID) {
		SQLiteDatabase db = this.getReadableDatabase();
		if ( db.isOpen() ){
			Cursor cursor = db.rawQuery(new StringBuilder("select count(*) from ").append(mTableName)
					.append(" where uid=? and communityID=? and (messageStatus=1 or messageStatus=2)").toString(), new String[]{uid,communityID});
			int result = 0;
			if ( cursor != null && cursor.getCount() > 0 ){
				while(cursor.moveToNext()){
					// count(*) returns exactly one row, so the loop reads column 0 once.
					result = cursor.getInt(0);
				}
			}
			if ( cursor != null ){
				cursor.close();
			}
			return result;
		}
		return 0;
	}

	public boolean insertToUpload(String uid,UploadBean bean, int messageStatus) {
		SQLiteDatabase db = this.getWritableDatabase();
		if ( db.isOpen() ){
			// Stores the uid argument rather than bean.userID, and the messageStatus argument
			// rather than the bean's own status. Returns true once the statement runs; a SQL error
			// is thrown by execSQL rather than reported as false.
			db.execSQL("insert into " + mTableName + " (uid ,communityID, messageID,messageTime,messageType,messageStatus,messageJson ) values (?,?,?,?,?,?,?)", 
				new Object[]{uid, bean.communityID, bean.messageID, bean.messageTime, bean.messageType, messageStatus, bean.messageJson});
			return true;
		}
		return false;
	}
	
	/**
	 * update message status.
	 * */
	public boolean updateToUpload(String uid,UploadBean bean, int messageStatus, int failType) {
		SQLiteDatabase db = this.getWritableDatabase();
		if ( db.isOpen() ){
			// Matches on uid and messageID only, so if a messageID is present in several
			// communities, every copy is updated.
			db.execSQL("update " + mTableName + " set messageStatus=? ,  failType=?  where uid=? and messageID=?",
				new Object[]{messageStatus, failType, uid, bean.messageID});
			return true;
		}
		return false;
	}
	
	public boolean deleteOneUpload(String uid,String messageID,String communityId){
		SQLiteDatabase db = this.getWritableDatabase();
		if ( db.isOpen() ){
			db.execSQL("delete from " + mTableName + " where uid=? and messageID=? and communityID=?",
				new String[]{uid, messageID,communityId});
			return true;
		}
		return false;
	}
	
	public boolean deleteAllFeed(String uid){
		// Removes every row of the user, across all communities and statuses.
		SQLiteDatabase db = this.getWritableDatabase();
		if ( db.isOpen() ){
			db.execSQL("delete from " + mTableName + " where uid=? ",
					new String[]{uid});
			return true;
		}
		return false;
	}
	
}
