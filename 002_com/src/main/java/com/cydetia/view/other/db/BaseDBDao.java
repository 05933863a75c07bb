package com.cydetia.view.other.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;

/**
 * Base of the DAOs: connections to the app database of {@link DBHelper}.
 */
public class BaseDBDao {

    protected Context mContext;

    public BaseDBDao(Context context) {
        this.mContext = context;
    }

    public SQLiteDatabase getWritableDatabase() {
        return DBHelper.getWriteConn(mContext);
    }

    public SQLiteDatabase getReadableDatabase() {
        return DBHelper.getReadConn(mContext);
    }
}
