package net.sqlcipher.database;

import net.sqlcipher.Cursor;

/** Stand-in for SQLCipher's query builder: builds the query with the host's android.database.sqlite builder. */
public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder mBuilder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String tables) {
        mBuilder.setTables(tables);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return SQLiteDatabase.wrap(mBuilder.query(db.mDb, projection, selection, selectionArgs, groupBy, having, sortOrder));
    }
}
