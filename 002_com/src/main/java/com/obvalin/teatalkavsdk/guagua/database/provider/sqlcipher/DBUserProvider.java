/*
 * Supplies BaseProvider with a per-user SQLCipher database whose file name comes from a user id
 * and which initDBUserHelper opens. The database handles are static, so every instance of this
 * class shares the last opened database, while mDBUserId is kept per instance. The delete override
 * also serves as a command channel: the table names EXEC_SQL and DROP_TABLE run SQL instead of
 * deleting rows.
 */
package com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher;

import android.content.Context;
import android.net.Uri;

import com.obvalin.jniutils.JniUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.utils.SqlArguments;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class DBUserProvider extends BaseProvider {

  public static final String AUTHORITY = "com.obvalin.teatalkavsdk.guagua.user";

  protected static SQLiteDatabase writableDatabase;// 区分读写
  protected static SQLiteDatabase readableDatabase;

  SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
    public void preKey(SQLiteDatabase database) {
    }

    public void postKey(SQLiteDatabase database) {
      database.rawExecSQL("PRAGMA cipher_migrate;");
    }
  };

  public static String getContentProviderAuthority(Context context) {
	  return context.getPackageName() + ".provider.user";
	}

	public static Uri getDataBaseUri(String path) {
		// Uses the fixed AUTHORITY when InnerProvider.local_query() is true, and otherwise the
		// authority built from the application's package name.
		if (InnerProvider.local_query()) {
			return Uri.parse("content://" + AUTHORITY + "/" + path + "?notify=true");
		}
		return Uri.parse("content://"
				+ getContentProviderAuthority(RCSAppContext.getInstance().
						getContext()) + "/" + path + "?notify=true");
	}

  @Override
  public boolean onCreate() {
    return super.onCreate();
  }
  
   private long mDBUserId = 0 ;
   
   /**
    * Skips reopening when uID matches the id this instance last opened; because mDBUserId starts
    * at 0, a first call with uID 0 opens nothing.
    */
   public synchronized void initDBUserHelper(Context context, long uID) {
     if (mDBUserId == uID) {
       Trace.F("inited " + uID);
       return;
     }

    Trace.T("1");

    if (writableDatabase != null) {
      writableDatabase.close();
    }

    Trace.T("user_p_" + uID + ".db");
    // For uID 42 the file is user_p_42.db, with schema version 2.
    MyDBUserDatabaseHelper mDataBaseHelper = new MyDBUserDatabaseHelper(context, "user_p_"+ uID + ".db", null, 2);
    
    String PD =JniUtils.getDBPd(context);

    writableDatabase = mDataBaseHelper.getWritableDatabase(PD);
    readableDatabase = writableDatabase;
    
    // Set only after opening returns, so an exception from the helper keeps the old id and the
    // next call tries again.
    mDBUserId = uID;

    Trace.T(writableDatabase == null ? "null" : "ok");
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

  public synchronized int delete(Uri uri, String selection,
      String[] selectionArgs) {
    SqlArguments args = new SqlArguments(uri,
        selection, selectionArgs);
    final int count;
    SQLiteDatabase db = getWritableDatabase();
    
    // EXEC_SQL runs the where clause from SqlArguments as a statement, binding args when present;
    // it reports 0 rows and sends no notification.
    if (args.table.equals("EXEC_SQL")) {
        if (args.args == null) {
          db.execSQL(args.where);
        }else {
          db.execSQL(args.where, args.args);
        }
        count = 0;
    }else if (args.table.equals("DROP_TABLE")) {
    	// The table name is the raw selection string, not the parsed where clause; errors go to
    	// System.err and the method still returns 0.
    	String sql = "DROP TABLE " + selection;
    	try {
    		db.execSQL(sql);
    	} catch (Exception e) {
    		System.err.println(e);
    		System.err.println("When DeleteTable got a Exception. sql: " + sql);
    		e.printStackTrace();
    	}
    	
    	count = 0;
    }else {
    	// Any other table gets a normal row delete, with a notification when rows were removed.
    	count = db.delete(args.table, args.where,args.args);
    	if (count > 0) {
    		sendNotify(uri);
    	}
    }
    return count;
  }

}
