package com.cydetia.mobile.android.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.database.Database;

/**
 * Opens the app database (name from app.db.name) and creates every table of {@link Database}.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, dbName(), null, VERSION);
    }

    private static String dbName() {
        String name = BaseConfiguration.getAppDBName();
        return name == null || name.length() == 0 ? "cydetia.db" : name;
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) instance = new DBHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Database table : Database.values()) {
            db.execSQL(table.createSql());
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // tables added in a newer build are created on an existing database too
            for (Database table : Database.values()) {
                db.execSQL(table.createSql());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Database table : Database.values()) {
            db.execSQL("DROP TABLE IF EXISTS " + table.name());
        }
        onCreate(db);
    }

    public static SQLiteDatabase getWriteConn(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    public static SQLiteDatabase getReadConn(Context context) {
        return getInstance(context).getReadableDatabase();
    }

    /** Closes and deletes the database file; the next connection creates it anew. */
    public static synchronized void deleteDatabase(Context context) {
        if (instance != null) {
            instance.close();
            instance = null;
        }
        context.deleteDatabase(dbName());
    }
}
