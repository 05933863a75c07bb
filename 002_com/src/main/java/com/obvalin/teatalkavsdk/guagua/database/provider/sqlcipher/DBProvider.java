/*
 * Supplies BaseProvider with one SQLCipher database, common.db, which createDB opens through
 * MyDatabaseHelper with schema version 2, using the value from JniUtils.getDBPd as the key. Until
 * createDB has run, both getters return null, and afterwards reads and writes go through the same
 * handle.
 */
package com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher;

import android.content.Context;
import android.net.Uri;

import com.obvalin.jniutils.JniUtils;
import com.obvalin.teatalk.utils.Trace;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class DBProvider extends BaseProvider {

  public static final String AUTHORITY = "com.obvalin.teatalkavsdk.guagua.common";

  protected SQLiteDatabase writableDatabase;// 区分读写
  protected SQLiteDatabase readableDatabase;

  SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
	    public void preKey(SQLiteDatabase database) {
	    }

	    public void postKey(SQLiteDatabase database) {
	      database.rawExecSQL("PRAGMA cipher_migrate;");
	    }
	  };

  public static String getContentProviderAuthority(Context context) {
	  return context.getPackageName() + ".provider.common";
	}
  
  @Override
  public boolean onCreate() {
    return super.onCreate();
  }
  
  public synchronized void createDB(Context context) {

    Trace.T("1");

    // Closes the handle from an earlier call so that reopening does not leave it open.
    if (writableDatabase != null) {
      writableDatabase.close();
    }

    MyDatabaseHelper mHelper = new MyDatabaseHelper(context, "common.db", null, 2);
    
    String PD =JniUtils.getDBPd(context);
    writableDatabase = mHelper.getWritableDatabase(PD);
    // Reads use the writable handle, so both getters return the same object.
    readableDatabase = writableDatabase;

    Trace.T("2");
  }


	/**
	 * Builds a URI on the fixed AUTHORITY with notify=true, unlike getContentProviderAuthority,
	 * which derives the authority from the app's package name.
	 */
	public static Uri getDataBaseUri(String path) {
		return Uri.parse("content://" + AUTHORITY + "/" + path + "?notify=true");
	}

  /**
   * 获取local 数据库写 helper
   */
  public SQLiteDatabase getWritableDatabase() {
    return writableDatabase;
  }

  /**
   * 获取local 数据库读 helper
   */
  public SQLiteDatabase getReadableDatabase() {
    return readableDatabase;
  }

}
