package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

import java.io.File;

/**
 * Stand-in for SQLCipher's database (its native libraries are Android-only): every call hands on
 * to the host's own android.database.sqlite database. There is no cipher: a key given to
 * {@link SQLiteOpenHelper} is not applied, and "PRAGMA cipher_*" statements are no-ops there.
 */
public class SQLiteDatabase {

    /** Only passed as null by the callers; the host's default cursors are used. */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase mDb;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    /** The host's SQLite is part of the platform: there is no native library to load. */
    public static void loadLibs(Context context) {
    }

    public static void loadLibs(Context context, File workingDir) {
    }

    static Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new HostCursor(cursor);
    }

    private static final class HostCursor extends CursorWrapper implements Cursor {
        HostCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        mDb.execSQL(sql, bindArgs);
    }

    public void rawExecSQL(String sql) {
        mDb.rawQuery(sql, null).close();
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return wrap(mDb.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return wrap(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDb.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDb.delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(mDb.compileStatement(sql));
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public void close() {
        mDb.close();
    }
}
