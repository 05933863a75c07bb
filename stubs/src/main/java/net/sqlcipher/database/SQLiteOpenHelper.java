package net.sqlcipher.database;

import android.content.Context;

/**
 * Stand-in for SQLCipher's open helper: creates, upgrades and opens the database with the host's
 * android.database.sqlite helper. The key is not applied (the host's SQLite has no cipher); the
 * hook is called around the open as SQLCipher calls it around keying.
 */
public abstract class SQLiteOpenHelper {

    private final SQLiteDatabaseHook mHook;
    private final android.database.sqlite.SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDatabase;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                            SQLiteDatabaseHook hook) {
        mHook = hook;
        mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                if (mHook != null) mHook.preKey(of(db));
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(of(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(of(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                if (mHook != null) mHook.postKey(of(db));
            }
        };
    }

    private SQLiteDatabase of(android.database.sqlite.SQLiteDatabase db) {
        if (mDatabase == null || mDatabase.mDb != db) mDatabase = new SQLiteDatabase(db);
        return mDatabase;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return of(mHelper.getWritableDatabase());
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return of(mHelper.getReadableDatabase());
    }

    public synchronized void close() {
        mHelper.close();
    }
}
