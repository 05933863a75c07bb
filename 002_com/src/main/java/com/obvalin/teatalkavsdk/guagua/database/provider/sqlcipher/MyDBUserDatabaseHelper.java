/*
 * Creates and migrates an encrypted SQLCipher database that holds per-user data. On first creation
 * it builds the core user tables (settings, sessions, emoticons, groups, tags, organizations,
 * contacts, social feed, call log, delayed messages and more). It then lets each registered
 * CoreModule add its own tables. On upgrade it adds a column to per-session message tables before
 * handing the same version pair to the modules. Both callbacks return without touching the
 * database when InnerProvider.local_query() is false. The two private helpers read sqlite_master,
 * so the upgrade alters only tables that exist and that lack the column.
 */
package com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher;

import android.content.Context;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.SessionDAO;
import com.obvalin.teatalk.module.CoreModule;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.util.List;

public class MyDBUserDatabaseHelper extends SQLiteOpenHelper {

	public static final String CREATE_TABLE = "create table Book(" + "name text, " + "pages integer)";

	/**
	 * Plain constructor with no SQLCipher hook; name and version are handed straight to the
	 * SQLCipher open helper, which decides from the stored version whether onCreate or onUpgrade
	 * runs.
	 */
	public MyDBUserDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	
	/**
	 * The hook is passed through to SQLCipher, which runs it around applying the key when the
	 * database is opened, so callers can configure the connection before any callback here sees
	 * it.
	 */
	public MyDBUserDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, SQLiteDatabaseHook hook) {
		super(context, name, factory, version, hook);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		Trace.T2();
		// When local_query() is false the database is left empty, and no module onUserDBCreate
		// hook runs either, because the module loop at the end is skipped too.
		if (!InnerProvider.local_query()) {
			return;
		}
		/** 创建映射数据表 */
		db.execSQL("CREATE TABLE  IF NOT EXISTS settings (setting_key TEXT PRIMARY KEY,setting_value TEXT);");
		// task_queue has no primary key, so the same task_id can be stored more than once.
		db.execSQL("CREATE TABLE IF NOT EXISTS task_queue (task_id TEXT,task_type INTEGER,task_content BLOB );");
		// Every statement uses IF NOT EXISTS, so running onCreate against a database that already
		// has some of these tables does not fail. Here the unread counters start at 0, and is_show
		// and receive_status start at 1 unless an insert sets them.
		db.execSQL("CREATE TABLE IF NOT EXISTS session (" + "session_id TEXT PRIMARY KEY," + "peerid INT64,"
		+ "mobile_number TEXT,"
		+ "session_type INTEGER," + "name TEXT," + "user_ids TEXT," + "is_top INTEGER," + "is_show INTEGER DEFAULT 1 ,"
				+ /* group中新字段 */
				"max_version INT64 DEFAULT 0," + "receive_status INTEGER DEFAULT 1," + "unread_count INTEGER DEFAULT 0,"
				+ "burn_unread_count INTEGER DEFAULT 0" + ");");
		db
				.execSQL("CREATE TABLE IF NOT EXISTS emoticon ("
						+ "e_id  INTEGER PRIMARY KEY autoincrement,"
						+ "width  INTEGER,"
						+ "height INTEGER,"
						+ "local  INTEGER,"
						+ /* 分为开放商店0，原创商店1，笑脸表情2 */
						"status  INTEGER,"
						+ "package_id INT64,"
						+ "package_token TEXT,"
						+ "file_size INTEGER,"
						+ "icon_size INTEGER,"
						+ "path TEXT,"
						+ "icon_path TEXT,"
						+ "file_id TEXT,"
						+ "icon_id TEXT" + ");");
		// emoticon_collect repeats the emoticon column layout exactly, so code that copies rows
		// between the two tables relies on them staying in step.
		db
				.execSQL("CREATE TABLE IF NOT EXISTS emoticon_collect ("
						+ "e_id  INTEGER PRIMARY KEY autoincrement,"
						+ "width  INTEGER,"
						+ "height INTEGER,"
						+ "local  INTEGER,"
						+ /* 分为开放商店0，原创商店1，笑脸表情2 */
						"status  INTEGER,"
						+ "package_id INT64,"
						+ "package_token TEXT,"
						+ "file_size INTEGER,"
						+ "icon_size INTEGER,"
						+ "path TEXT,"
						+ "icon_path TEXT,"
						+ "file_id TEXT,"
						+ "icon_id TEXT" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS emoticon_recent (" + "e_id  INTEGER PRIMARY KEY autoincrement,"
				+ "gif_shop  INTEGER," + "last_use_time INT64," + "package_token TEXT," + "file_size INTEGER,"
				+ "file_id TEXT," + "smile_code TEXT" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS emoticon_my (" + "sequence  INT64," + "version INT64,"
				+ "progress  INTEGER," + "status INTEGER," + "payType TEXT," + "isNew INTEGER," + "id INT64,"
				+ "size INT64, " + "price TEXT," + "descProgress INTEGER," + "hasUpload INTEGER,"
				+ "panelNorthPath TEXT," + "panelSelectPath TEXT," + "panelThumbPath TEXT," + "descImgPath TEXT,"
				+ "localSequence INTEGER," + "isOrdered INTEGER," + "path TEXT," + "downloadIndex INTEGER,"
				+ "blocksize INTEGER," + "name TEXT," + "token TEXT," + "description TEXT," + "developers TEXT,"
				+ "thumbPath  TEXT," + "thumbid TEXT," + "thumbsize INTEGER," + "descimageid TEXT,"
				+ "descimagesize INTEGER" + ");");
		// The composite key allows one row per member in each group; inserting the same group/user
		// pair again violates the key.
		db.execSQL("CREATE TABLE IF NOT EXISTS group_mapping (" + "group_id INT64," + "user_id INT64,"
				+ "user_nickname TEXT, PRIMARY KEY(group_id, user_id));");
		db.execSQL("CREATE TABLE IF NOT EXISTS RCSGroup (" + "group_id INT64 PRIMARY KEY,"
				+ "group_name TEXT," + "group_max_count INTEGER," + "group_version INT64,"
				+ "group_creator_id INT64," + "group_message_type INTEGER," + "group_is_top INTEGER,"
				+ "group_intro TEXT," + "group_nickname TEXT,"
				+ "show_nickname INTEGER" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS tag_mapping (" + "tag_id INT64," + "user_id INT64,"
				+ " PRIMARY KEY(tag_id, user_id));");
		db.execSQL("CREATE TABLE IF NOT EXISTS RCSTag (" + "tag_id INT64 PRIMARY KEY," + "tag_name TEXT," + "tag_code TEXT" + ");");
		// Unlike group_mapping and tag_mapping, organize_mapping has no key, so repeated
		// group/user pairs are kept as separate rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS organize_mapping (" + "group_id INT64," + "user_id INT64" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS Organize (" + "group_id INT64 PRIMARY KEY," + "group_name TEXT,"
				+ "group_max_count INTEGER," + "group_version INT64," + "group_creator_id INT64,"
				+ "group_message_type INTEGER," + "group_is_top INTEGER," + "group_admin INT64,"
				+ "group_portraitid TEXT," + "group_proclamation TEXT," + "group_introduction TEXT" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS OrganizeNotify (" + "notify_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "notify_type INTEGER," + "notify_is_read INTEGER," + "group_id INT64," + "from_user_id INT64,"
				+ "notify_version INT64," + "from_user_name TEXT," + "group_name TEXT,"
				+ "approve_user_id INT64" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS favorite_msg(msg_id TEXT PRIMARY KEY,key INT64,insert_time INT64,message_value BLOB,sync_server INTEGER);");
		db
				.execSQL("CREATE TABLE IF NOT EXISTS session_theme (" + "id  INTEGER PRIMARY KEY autoincrement,"
						+ "theme_id INT64," + "user_id INT64," + "token TEXT," + "name TEXT," + "status INTEGER,"
						+ "is_inner INTEGER," + "theme_path TEXT," + "icon_path TEXT," + "md5 TEXT" + ");");
		// The two session_info/session_settings statements are built as strings first and executed
		// in this order. session_info has no key, while session_settings allows one row per
		// peer_id.
		String createsessionInfo = "CREATE TABLE IF NOT EXISTS session_info (" + "peer_id INT64,"
				+ "unread_count INTEGER," + "max_sequence INT64,"
				+ "status INTEGER, " + "last_read_timestamp INT64" + ");";
		String createsessionSettings = "CREATE TABLE IF NOT EXISTS session_settings (" + "peer_id INT64 PRIMARY KEY,"
				+ "is_top INTEGER" + ");";
		db.execSQL(createsessionInfo);
		db.execSQL(createsessionSettings);
		db.execSQL("CREATE TABLE IF NOT EXISTS calllog ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "number TEXT," + "date LONG," + "duration INTEGER,"
				+ "type INTEGER," + "countryiso TEXT," + "voicemail_uri TEXT," + "geocoded_location TEXT,"
				+ "name TEXT," + "numbertype TEXT," + "numberlabel TEXT," + "lookup_uri TEXT,"
				+ "matched_number TEXT," + "normalized_number TEXT," + "photo_id LONG,"
				+ "formatted_number TEXT," + "is_read INTEGER," + "base_call_type INTEGER DEFAULT 0," +/* 呼入0，呼出1 */
				"user_id TEXT," + "fetion_id TEXT" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_contacts_backup (" + "contact_id INT64," + "sys_key TEXT" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS cloud_contacts ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "cloud_key TEXT," + "contact_data BLOB,"
				+ "contact_status INTEGER" + ");");
		// contact_id defaults to -1 when an insert leaves it out.
		db.execSQL("CREATE TABLE IF NOT EXISTS rcs_contact ("
				+ "contact_id INT64 DEFAULT -1 ,"
				+ /* 设置分发rcs好友数据，如果设置有contact_id的话
												 * 则不用再存储用mobilnum_num和phone_book_name及phone_book_data,
												 * 这些根据contact_id取 */
				"mobile_num TEXT," + /* fetion中mobile number是着private key */
				"mobile_num_short TEXT," +/* 短号 */
				"phone_book_name TEXT,"
				+ "phone_book_pinyin TEXT,"
				+ "user_id INT64,"
				+ "rcs_name TEXT," + "rcs_pinyin TEXT," + "rcs_data BLOB," + "rcs_avatar TEXT,"
				+ "phone_book_data BLOB,"
				+ "active_status INTEGER," + "is_black INTEGER" + ");");
		db
				.execSQL("CREATE TABLE IF NOT EXISTS favor_contacts ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "contact_key TEXT,"
						+ "phone_no TEXT, "
						+ "sync_status INTEGER " + ");");
		db
				.execSQL("CREATE TABLE IF NOT EXISTS social_contact (" + "user_id  INT64 PRIMARY KEY,"
						+ "user_cover  BLOB," + "user_remarkname TEXT" + ");");
		db
				.execSQL("CREATE TABLE IF NOT EXISTS social_comment ("
						+ "comment_id  INT64 PRIMARY KEY,"
						+ "comment_type  INTEGER,"
						+ "from_id  INT64,"
						+ "to_id  INT64,"
						+ "topic_id  INT64,"
						+ "comment_time  INT64,"
						+ "comment_content TEXT,"
						+ "is_read INTEGER," + "is_delete INTEGER,"
						+
						/* 判断是不是服务器数据 0 不是，其他都是 */
						"is_from_server INTEGER"
						+ ");");
		db
				.execSQL("CREATE TABLE IF NOT EXISTS social_comment_notify ("
						+ "comment_id  INT64 PRIMARY KEY,"
						+ "comment_type  INTEGER,"
						+ "from_id  INT64,"
						+ "to_id  INT64,"
						+ "topic_id  INT64,"
						+ "comment_time  INT64,"
						+ "comment_content TEXT,"
						+ "is_read INTEGER," + "is_delete INTEGER,"
						+
						/* 判断是不是服务器数据 0 不是，其他都是 */
						"is_from_server INTEGER"
						+ ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS social_topic (" + "topic_id  INT64 PRIMARY KEY,"
				+ "topic_version  INT64" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS social_user_topic (" + "topic_id  INT64," + "user_id INT64,"
				+ "topic_version  INT64," + " PRIMARY KEY(topic_id,user_id)" + ");");
		db
				.execSQL("CREATE TABLE IF NOT EXISTS social_topic_info ("
						+ "topic_msg_id TEXT,"
						+ "topic_id INT64," + "user_id  INT64,"
						+ "topic_content  TEXT," + "topic_time  INT64,"
						+ "topic_version  INT64," + "topic_location  TEXT,"
						+ "topic_latitude DOUBLE," + "topic_longitude DOUBLE,"
						+ "topic_blob  BLOB," + "topic_stats  INTEGER" + ");");
		db
				.execSQL("CREATE TABLE IF NOT EXISTS social_contact_notify ("
						+ "message_id TEXT," + "from_id INT64," + "notify_type INTEGER,"
						+ "notify_status INTEGER," + "notify_datetime INT64," + "rcs_name TEXT,"
						+ "notify_read INTEGER" + // 是否阅读
						");");

		db.execSQL("CREATE TABLE IF NOT EXISTS notify_contacts ("
				+ "item_id INTEGER PRIMARY KEY AUTOINCREMENT," + "phone_number TEXT," + "user_id INT64,"
				+ "view_state INTEGER," + "time TEXT" + ");");

		db.execSQL("CREATE TABLE IF NOT EXISTS phonenumber_map ("
				+ "phone_number TEXT," + "user_id INT64," + "active_status INTEGER" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS phone_version ("/* 存放mobie对应的联系人信息版本 */
				+ "phone_number TEXT," + "contact_id INT64 ," + "contact_version INT64" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS phonebook_mapping ("
				+ "contact_id INT64," + "md5_key TEXT" + ");");

		db.execSQL("CREATE TABLE IF NOT EXISTS PublicTable ("
				+ "public_id INT64 PRIMARY KEY," /* 服务器给的public_id */
				+ "public_name TEXT," + "public_portrait_id TEXT," + "public_description TEXT,"
				+ "public_isreveive_message INT64," + "public_is_attentive INT64," + "public_menu_content BLOB,"
				+ "public_intro TEXT" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS social_invite (" + "invite_id INT64 PRIMARY KEY,"
				+ "send_datetime INT64, " + "invite_state INTEGER" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS group_settings (" + "group_id INT64 PRIMARY KEY," + "show_nickname INTEGER" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS invite_info ("+ "user_id INT64 PRIMARY KEY," 
				                                             + "type INTEGER,"
				                                             + "datetime INT64,"
				                                             + "rcs_name TEXT,"
				                                             + "is_read INTEGER"
				                                             + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS local_file_table ("
				+ "file_id TEXT," + "file_path TEXT" + ");");
		// delay_message carries the message columns in one shared table with no key, and
		// session_type tells sessions apart; message_listen and message_at default to 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS delay_message ("
				+ "session_type INTEGER," + "msg_id TEXT," + "msg_direction INTEGER,"
				+ "msg_content TEXT," + "msg_type INTEGER," + "msg_from INT64," + "msg_to INT64,"
				+ "msg_datatime INT64," + "msg_local_datatime INT64," + "msg_thumb_status INTEGER,"
				+ "msg_status INTEGER," + "msg_file_status INTEGER," + "msg_read INTEGER,"
				+ "msg_sequence INT64," + "msg_local_sequence INT64," + "msg_delete INTEGER,"
				+ "msg_tos BLOB," + "msg_multimedia BLOB,"
				+ "message_listen INTEGER DEFAULT 0," + "message_at INTEGER DEFAULT 0,"
				+ "message_atuserids TEXT" + ");");
		// Module hooks run only after every core table above exists, so a module may reference
		// them. If CoreContext or its module map is null, module tables are simply not created.
		if (CoreContext.getInstance() != null && CoreContext.getInstance().getModuleMap() != null) {
			for (CoreModule module : CoreContext.getInstance().getModuleMap().values()) {
				module.onUserDBCreate(db);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The same local_query() gate as onCreate: when it is false neither the core migration nor
		// any module upgrade hook runs.
		if (!InnerProvider.local_query()) {
			return;
		}
		// The block runs only when upgrading from version 1, to any target of 2 or more. For
		// example, 1→3 runs it, while 2→3 skips it and leaves only the module hooks.
		if (oldVersion == 1 && newVersion >= 2) {
			// The session ids come from the session table in this same database. Each message
			// table is named "message" plus the id, so session "42" maps to table "message42".
			List<String> sessionids = SessionDAO.getAllSession(db);
			for (String sessionid : sessionids) {
				// Both checks guard the ALTER: a session without a message table is skipped, and a
				// table that already mentions message_tip is left alone, so running the upgrade
				// twice does not try to add the column again.
				if (tableIsExist(db, "message" + sessionid)) {
					if (!checkColumnExists(db, "message" + sessionid, "message_tip")) {
						db.execSQL("ALTER TABLE message" + sessionid
								+ " ADD message_tip TEXT;");
					}
				}
			}
		}

		// Module hooks get the raw version pair on every upgrade, whatever the old and new
		// versions are, and run after the core migration above.
		if (CoreContext.getInstance() != null && CoreContext.getInstance().getModuleMap() != null) {
			for (CoreModule module : CoreContext.getInstance().getModuleMap().values()) {
				module.onUserDBUpgrade(db, oldVersion, newVersion);
			}
		}
	}

	/**
	 * Returns true only when sqlite_master has a row whose type is 'table' and whose name equals
	 * tableName. A null name returns false without querying.
	 */
	private boolean tableIsExist(SQLiteDatabase db, String tableName) {
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		boolean result = false;
		// Any exception from the query is printed and swallowed, so a failed lookup reads as
		// "table missing" rather than aborting the upgrade.
		try {
			String sql = "select * from sqlite_master where type = ? and name = ?";
			cursor = db.rawQuery(sql, new String[] { "table", tableName });
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally, so it is released on success, on no match and after
			// a caught exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Reports a column as present when the table's stored CREATE statement contains columnName
	 * anywhere in its text, matched with LIKE '%name%'. With table "message42" and column
	 * "message_tip", a matching sqlite_master row gives true. Errors are printed and give false.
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
