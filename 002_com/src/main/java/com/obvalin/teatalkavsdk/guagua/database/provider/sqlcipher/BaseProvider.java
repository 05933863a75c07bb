/*
 * Implements a ContentProvider over a SQLCipher database that subclasses supply through
 * getWritableDatabase and getReadableDatabase. Each standard operation turns the URI, selection
 * and arguments into a table, where clause and argument array with SqlArguments, then runs it on
 * that database. Writes that change rows call sendNotify, which does nothing here and can be
 * overridden by a subclass. Besides the provider contract it offers list inserts, raw SQL
 * execution, raw queries and compiled-statement inserts; every data method except delete is
 * synchronized on the provider instance, so those calls through one provider run one at a time.
 */
package com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalin.teatalk.utils.SqlArguments;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;
import net.sqlcipher.database.SQLiteStatement;

public abstract class BaseProvider extends ContentProvider {

    /**
     * Returns the database used for writes; insert and query treat a null result as no database
     * yet and return null.
     */
    public abstract SQLiteDatabase getWritableDatabase();

    public abstract SQLiteDatabase getReadableDatabase();

    public static final String PARAMETER_NOTIFY = "notify";
    public static final String TAG = "BaseProvider";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Called after a write that changed rows; the body is empty here, so observers hear nothing
     * unless a subclass overrides it.
     */
    protected void sendNotify(Uri uri) {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        // Returns the number of rows removed, and notification only happens when at least one row
        // went.
        final int count = getWritableDatabase().delete(args.table, args.where,
                                                       args.args);
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        SqlArguments args = new SqlArguments(uri, null, null);

        // A URI that SqlArguments resolves to no where clause gets the dir MIME type for the whole
        // table, while one that yields a where clause gets the item type.
        if (TextUtils.isEmpty(args.where)) {
            return "vnd.android.cursor.dir/" + args.table;
        } else {
            return "vnd.android.cursor.item/" + args.table;
        }
    }
    

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        final SqlArguments args = new SqlArguments(uri);
        final SQLiteDatabase db = getWritableDatabase();
        int rowId = 0;
        // One transaction wraps every row so they commit together; a row that throws is logged and
        // skipped, and the transaction is still marked successful, so the other rows stay. Only
        // inserts returning a positive row id are counted: with three values where the second
        // throws, the result is 2.
        db.beginTransaction();
        final int valuesCount = values.length;
        for (int i = 0; i < valuesCount; i++) {
            try {
                if (db.insert(args.table, null, values[i]) > 0) {
                    rowId += 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Notifies even when no row was inserted.
        sendNotify(uri);
        return rowId;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        final SqlArguments args = new SqlArguments(uri);
        final SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            final long rowId = db.insert(args.table, null, values);
            // SQLite returns -1 when an insert fails; this check also rejects 0, and either way
            // the caller gets null.
            if (rowId <= 0)
                return null;
            uri = ContentUris.withAppendedId(uri, rowId);
            sendNotify(uri);
            return uri;
        } else {
            return null;
        }
    }

    public synchronized Uri insert(Uri uri, List<ContentValues> values) {
        final SqlArguments args = new SqlArguments(uri);
        final SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            // Insert results are ignored and no notification is sent; the unchanged URI comes back
            // whether or not rows were written.
            db.beginTransaction();
            for (int i = 0, count = values.size(); i < count; i++) {
                final ContentValues contentValues = values.get(i);
                db.insert(args.table, null, contentValues);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return uri;
        } else {
            return null;
        }
    }
    

    @Override
    public synchronized Cursor query(Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        // sort order "rawQuery" runs the selection as raw SQL
        if ("rawQuery".equals(sortOrder)) {
            return InnerProvider.rawQuery(uri, selection);
        }

        final SqlArguments args = new SqlArguments(uri, selection, selectionArgs);

        // Queries the single table from SqlArguments with no grouping; sortOrder goes straight to
        // ORDER BY.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(args.table);
        Cursor cursor = null;

        SQLiteDatabase db = getReadableDatabase();
        // database not yet created
        if(db == null)
            return cursor ;
		// A failed query is logged through Trace and yields null, the same as a missing database,
		// so callers must handle a null cursor.
		try {
			cursor = qb.query(db, projection, args.where, args.args, null, null,
					sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.T(" query is error " + uri.getAuthority() + " " + e.getMessage());
		}

        return cursor;

    }

    @Override
    public synchronized int update(Uri uri, ContentValues values,
            String selection, String[] selectionArgs) {
        final SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        final SQLiteDatabase db = getWritableDatabase();
        int count = 0 ;
		// Errors are caught and logged, leaving count at 0 and sending no notification.
		try {
			count = db.update(args.table, values, args.where, args.args);
			if (count > 0) {
				sendNotify(uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.T(" update is error " + uri.getAuthority() + " " + e.getMessage());
		}
        return count;
    }
    
    
    /**
     * Runs one statement with no bindings or result; failures are only logged, so the caller
     * cannot tell whether it ran.
     */
    public synchronized void execSQL(String sql){
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.T(" execSQL is error " + sql + " " + e.getMessage());
		}
    }
    
    /**
     * Compiles sql once and hands the statement to binder.onBind, which binds and executes it
     * inside one transaction. If anything throws, the transaction ends without being marked
     * successful, so every row bound so far is rolled back; began keeps endTransaction from
     * running a second time when the failure comes after the commit.
     */
    public synchronized void fastInsert(String sql,final InnerProvider.IFastInsert binder){
    	SQLiteStatement insert = null ;
    	SQLiteDatabase db = null ;
    	boolean began = false ;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			began = true ;
			insert = db.compileStatement(sql);
			binder.onBind(insert);
			db.setTransactionSuccessful();
			db.endTransaction();
			began = false ;
			insert.close();
		} catch (Exception e) {
			if(began)
				db.endTransaction() ;
			if(insert != null)
				insert.close() ;
			e.printStackTrace();
			Trace.T(" execSQL is error " + sql + " " + e.getMessage());
		}
    }
    
    /**
     * Returns null when the database is missing or the SQL fails; the returned cursor is not
     * closed here and belongs to the caller.
     */
    public synchronized Cursor rawQuery(String sql){
    	try {
			SQLiteDatabase db = getReadableDatabase();
			return db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.T(" execSQL is error " + sql + " " + e.getMessage());
		}
    	return null ;
    }

}
