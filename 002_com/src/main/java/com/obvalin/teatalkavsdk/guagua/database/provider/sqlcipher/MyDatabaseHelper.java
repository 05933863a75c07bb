/*
 * Creates the shared encrypted SQLCipher database that is not tied to one user. It builds the
 * active-user record, settings, the avatar index, the emoticon shop catalogue and the dial-region
 * list, then calls onCommonDBCreate on each registered CoreModule. Schema upgrades do no core work
 * here; they are passed entirely to each module's onCommonDBUpgrade with the old and new versions.
 */
package com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher;

import android.content.Context;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.module.CoreModule;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {

	public static final String CREATE_TABLE = "create table Book(" + "name text, " + "pages integer)";

	public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	
	/**
	 * The hook goes straight to the SQLCipher helper, which runs it around keying when the
	 * database is opened.
	 */
	public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, SQLiteDatabaseHook hook) {
		super(context, name, factory, version, hook);
	}

	/**
	 * Runs only when the database file has no schema yet. IF NOT EXISTS on every statement keeps a
	 * repeated run from failing on tables that already exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/** 创建映射数据表 */
		db
				.execSQL("CREATE TABLE IF NOT EXISTS activeuser ("
						+ "user_id INT64,"
						+ "pwd_str TEXT,"/* Base64编码后的密码串 */
						+ "mobile_num TEXT," + "pwd TEXT," + "token TEXT," + "user_name TEXT,"
						+ "status INTEGER," + "ext_system_id TEXT," + "realname TEXT,"
						+ "extsysemail TEXT," + "acount TEXT," + "usertype TEXT," + "userlevel INT64,"
						+ "usernum TEXT," + "remark TEXT," + "cardtypr TEXT," + "cardnum TEXT," + "address TEXT,"
						+ "label TEXT," + "ext_01 TEXT," + "ext_02 TEXT," + "ext_03 TEXT," + "ext_04 TEXT,"
						+ "ext_05 TEXT," + "company TEXT," + "department_info TEXT," + "position TEXT,"
						+ "geog_posinfo TEXT," + "phone_number TEXT," + "mood TEXT" + ");");
		// settings and avatar_index share the same key/value layout; setting_key is the primary
		// key, so there is one value per key.
		db.execSQL("CREATE TABLE  IF NOT EXISTS settings (setting_key TEXT PRIMARY KEY,setting_value TEXT);");
		db.execSQL("CREATE TABLE  IF NOT EXISTS avatar_index "
				+ /* 存储个人头像如保存在本地的avatarA_index,avatarB_index的数量 */
				"(setting_key TEXT PRIMARY KEY," + "setting_value TEXT" + ");");
		db
				.execSQL("CREATE TABLE IF NOT EXISTS emoticon_shop ("
						+ "sequence  INT64,"
						+ "version INT64,"
						+ "progress  INTEGER,"
						+ "status INTEGER,"
						+ "payType TEXT,"
						+ "isNew INTEGER,"
						+ "id INT64,"
						+ "size INT64, "
						+ "price TEXT,"
						+ "descProgress INTEGER,"
						+ "hasUpload INTEGER,"
						+ "panelNorthPath TEXT,"
						+ "panelSelectPath TEXT,"
						+ "panelThumbPath TEXT,"
						+ "descImgPath TEXT,"
						+ "localSequence INTEGER,"
						+ "isOrdered INTEGER,"
						+ "path TEXT,"
						+ "downloadIndex INTEGER,"
						+ "blocksize INTEGER,"
						+ "name TEXT,"
						+ "token TEXT,"
						+ "description TEXT,"
						+ "developers  TEXT,"
						+ "thumbPath TEXT,"
						+ "thumbid TEXT,"
						+ "thumbsize INTEGER,"
						+ "descimageid TEXT,"
						+ /* 下面为表情商店2.0的元素 */"descimagesize INTEGER" + ");");
		// active_region has no key, so duplicate regions are kept as separate rows.
		db
				.execSQL("CREATE TABLE IF NOT EXISTS active_region (" + "region_abbr TEXT,"/* 判断是否为f开放区域 */
						+ "region_name TEXT ," + "region_name_english TEXT ," + "region_dial_prefix TEXT,"
						+ "region_isenabled INTEGER " + ");");
		// Modules add their tables after all core tables exist. With a null CoreContext or module
		// map, no module tables are created.
		if (CoreContext.getInstance() != null && CoreContext.getInstance().getModuleMap() != null) {
			for (CoreModule module : CoreContext.getInstance().getModuleMap().values()) {
				module.onCommonDBCreate(db);
			}
		}
	}

	/**
	 * No core migration happens here; each version change is left to the modules, and nothing runs
	 * if CoreContext or its module map is null.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (CoreContext.getInstance() != null && CoreContext.getInstance().getModuleMap() != null) {
			for (CoreModule module : CoreContext.getInstance().getModuleMap().values()) {
				module.onCommonDBUpgrade(db, oldVersion, newVersion);
			}
		}
	}

	/**
	 * Treats the column as present when the table's CREATE text in sqlite_master contains
	 * columnName as a substring. Any exception is printed and yields false, and the cursor is
	 * always closed.
	 */
	private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			String sql = "select * from sqlite_master where name = ? and sql like ?";
			cursor = db.rawQuery(sql, new String[] { tableName, "%" + columnName + "%" });
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
}
