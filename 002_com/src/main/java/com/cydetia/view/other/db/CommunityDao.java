/*
 * Caches each user's communities in the SQLite table cydetia_community, one row per uid and cID
 * with name, logo, status, invite and shortChain columns. The read methods map each row back into
 * an MCommunity or a bare cID. The write methods replace rows instead of updating them: they
 * delete first and then insert. The two deleteFromCommunity overloads take a database handle that
 * is already open, so the insert methods can delete and write through the same handle. Every
 * public method checks isOpen() before touching the table and otherwise gives back a null, false
 * or empty result.
 */
package com.cydetia.view.other.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;

import java.util.ArrayList;
import java.util.List;

public class CommunityDao extends BaseDBDao {
	/**
	 * Table named by every statement in this class; the constructor replaces the empty initial
	 * value.
	 */
	private String mTableName = "";

	public CommunityDao(Context mContext) 
	{
		super(mContext);
		mTableName = "cydetia_community";
	}

	/**
	 * 查询用户下的所有社区
	 * **/
	public List<MCommunity> findCommunityByUid(String uid) 
	{
		List<MCommunity> communityList = null;

		// An empty uid returns null before the database is touched, while a non-empty uid always
		// yields a list, which stays empty when the handle is closed or no row matches.
		if (StringUtil.isEmpty(uid)) 
		{
			return communityList;
		}

		communityList = new ArrayList<MCommunity>();

		SQLiteDatabase sqlite = getReadableDatabase();
		if (sqlite.isOpen()) 
		{
			Cursor cursor = sqlite.rawQuery("select * from " + mTableName 
					+ " where uid=? ", new String[] { uid });
			
			if (cursor != null && cursor.getCount() > 0) 
			{
				MCommunity mCommunity;

				// Columns are looked up by name on each row, so the column order produced by
				// select * does not matter.
				while (cursor.moveToNext()) 
				{
					mCommunity = new MCommunity();
					mCommunity.setcID(cursor.getString(cursor.getColumnIndex("cID")));
					mCommunity.setcName(cursor.getString(cursor.getColumnIndex("cName")));
					mCommunity.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
					mCommunity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
					mCommunity.setInvite(cursor.getInt(cursor.getColumnIndex("invite")));
					mCommunity.setShortChain(cursor.getString(cursor.getColumnIndex("shortChain")));
					communityList.add(mCommunity);
				}
			}
			// The cursor is closed on the zero-row path too, since getCount() may be 0 while the
			// cursor is still non-null.
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return communityList;
	}
	
	/**
	 * 查询用户下的所有社区ID
	 * **/
	public List<String> findCommunityIDByUid(String uid)
	{
		// The uid is not checked here; the result stays null only when the handle is not open, and
		// is otherwise a list of cID strings.
		List<String> communityList = null;
		
		SQLiteDatabase sqlite = getReadableDatabase();
		if (sqlite.isOpen())
		{
			Cursor cursor = sqlite.rawQuery("select cID from " + mTableName
					+ " where uid=? ", new String[] { uid });
			communityList = new ArrayList<String>();
			if (cursor != null && cursor.getCount() > 0)
			{
				while (cursor.moveToNext())
				{
					communityList.add(cursor.getString(cursor.getColumnIndex("cID")));
				}
			}
			
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		return communityList;
		
	}

	/**
	 * 查询用户下的某个社区
	 * **/
	public MCommunity findCommunityByCommunityID(String uid, String cID) 
	{
		MCommunity community = null;
		SQLiteDatabase sqlite = getReadableDatabase();
		if (sqlite.isOpen()) 
		{
			Cursor cursor = sqlite.rawQuery("select * from " + mTableName 
					+ " where uid = ? and cID=? ", 
					new String[] { uid, cID });
			
			// moveToFirst maps only the first row that matches; if several rows share uid and cID,
			// the others are ignored, and null is returned when none match.
			if (cursor != null && cursor.moveToFirst()) 
			{
				community = new MCommunity();
				community.setcID(cursor.getString(cursor.getColumnIndex("cID")));
				community.setcName(cursor.getString(cursor.getColumnIndex("cName")));
				community.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
				community.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				community.setInvite(cursor.getInt(cursor.getColumnIndex("invite")));
				community.setShortChain(cursor.getString(cursor.getColumnIndex("shortChain")));
			}
			if (cursor != null) 
			{
				cursor.close();
			}

		}
		
		return community;
	}

	/**
	 * 批量添加用户对应的社区列表
	 * **/
	public boolean insertToCommunity(String uid, List<MCommunity> communityList) 
	{
		SQLiteDatabase sqlite = getWritableDatabase();
		// All of uid's rows are deleted before any insert, so the call replaces the user's whole
		// cached list; that delete runs before the transaction below is opened.
		if (sqlite.isOpen() && deleteFromCommunity(sqlite, uid)) 
		{
			sqlite.beginTransaction();
			for (MCommunity community : communityList) 
			{
				// Communities with a non-blank parent ID are skipped, so a list of three where one
				// has a parentID set leaves two rows.
				if (StringUtil.isNotBlank(community.getParentID())) 
				{
					continue;
				}
				sqlite.execSQL("insert into " + mTableName 
						+ " (uid, cID, cName, logo, status, invite, shortChain) values (?,?,?,?,?,?,?)",
				new Object[] { uid, community.getcID(), community.getcName(), community.getLogo(), 
				community.getStatus(), community.getInvite(), community.getShortChain() });
			}
			// Marking the transaction successful before endTransaction commits the inserts; ending
			// without it would roll them back.
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
		} 
		else 
		{
			return false;
		}
		return true;
	}
	
	/**
	 * 添加某个用户对应的社区
	 * **/
	public boolean insertToCommunity(String uid, MCommunity community)
	{
		SQLiteDatabase sqlite = getWritableDatabase();
		boolean inserted = false;
		if (sqlite.isOpen())
		{
			sqlite.beginTransaction();
			
			// The delete and the insert share one transaction, so the (uid, cID) row is replaced
			// as a unit; inserted becomes true whenever the delete reports success, which here
			// means the handle was open.
			if (deleteFromCommunity(sqlite, uid, community.getcID()))
			{
				sqlite.execSQL("insert into " + mTableName 
						+ " (uid, cID, cName, logo, status, invite, shortChain) values (?,?,?,?,?,?,?)",
				new Object[] { uid, community.getcID(), community.getcName(), community.getLogo(), 
				community.getStatus(), community.getInvite(), community.getShortChain() });
				inserted = true;
			}
			
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
		}
		
		return inserted;
	}
	
	/**
	 * 删除某个用户对应的某个社区
	 * **/
	public boolean deleteFromCommunity(SQLiteDatabase sqlite, String uid, String cID) 
	{
		if (sqlite.isOpen()) 
		{
			sqlite.execSQL("delete from " + mTableName + " where uid=? and cID = ?", 
					new String[] { uid, cID });
			// True only says the handle was open and the statement ran, not that any row was
			// removed.
			return true;
		}
		return false;
	}
	
	/**
	 * 删除某个用户对应的社区
	 * **/
	public boolean deleteFromCommunity(SQLiteDatabase sqlite, String uid) 
	{
		if (sqlite.isOpen()) 
		{
			// Removes every community row of uid; insertToCommunity relies on this to clear the
			// list before rewriting it.
			sqlite.execSQL("delete from " + mTableName + " where uid=? ", new String[] { uid });
			return true;
		}
		return false;
	}

	/**
	 * 根据用户ID和社区ID删除社区
	 * **/
	public boolean deleteCommunityByID(String uid, String cID)
	{
		SQLiteDatabase sqlite = getWritableDatabase();
		if (sqlite.isOpen())
		{
			// A single delete wrapped in its own transaction; it returns true without reporting
			// how many rows matched.
			sqlite.beginTransaction();
			sqlite.execSQL("delete from " + mTableName + " where uid=? and cID = ?",
					new String[] { uid, cID });
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			return true;
		}
		return false;
	}
	
}
