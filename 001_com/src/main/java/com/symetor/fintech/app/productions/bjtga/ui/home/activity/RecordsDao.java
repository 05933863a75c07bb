package com.symetor.fintech.app.productions.bjtga.ui.home.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history in a SQLite database of its own (one per user): newest first, no
 * duplicates.
 */
public class RecordsDao {
    private static final String TABLE = "records";
    private static final int MAX_RECORDS = 20;
    private final RecordsHelper helper;

    public RecordsDao(Context context, String dbName) {
        helper = new RecordsHelper(context, dbName);
    }

    /** The saved keywords, newest first. */
    public List<String> getRecordsList() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.query(TABLE, new String[]{"name"}, null, null, null, null, "_id DESC", String.valueOf(MAX_RECORDS))) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    /** Saves the keyword as the newest one (an older copy is removed first). */
    public void addRecords(String record) {
        if (record == null || record.trim().isEmpty()) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE, "name = ?", new String[]{record});
        ContentValues values = new ContentValues();
        values.put("name", record);
        db.insert(TABLE, null, values);
    }

    public void deleteAllRecords() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    private static class RecordsHelper extends SQLiteOpenHelper {
        RecordsHelper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(200))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
