/*
 * Carries out schema tasks on the user database, all routed through InnerProvider. SQL runs
 * through the EXEC_SQL URI and table drops through the DROP_TABLE URI. The existence checks query
 * sqlite_master through a table URI built by getTableUri, and they answer false on any error. The
 * column helpers build ALTER TABLE text and run it through execSQL.
 */
package com.obvalin.teatalkavsdk.guagua.database.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Pattern;

import com.obvalin.teatalkavsdk.content.InnerProvider;

public class ProviderExecSQL {
	
    public static final Uri CONTENT_URI_EXEC = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/EXEC_SQL");
    
    public static final Uri CONTENT_URI_DROP_TABLE = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/DROP_TABLE");

	public static void execSQL(ContentResolver resolver, String sql) {
		execSQL(resolver, sql, null);
	}

	public static void execSQL(ContentResolver resolver, String sql, String[] args) {
		InnerProvider.execSQL(ProviderExecSQL.CONTENT_URI_EXEC, sql);
	}

    public static void deleteTable(ContentResolver resolver, String tableName) {
        // The table name travels as the where argument of a delete on the DROP_TABLE URI; a null
        // name does nothing.
        if (tableName != null)
            InnerProvider.delete(CONTENT_URI_DROP_TABLE, tableName, null);
    }

    public static void execSQL(ContentResolver resolver, String sql, String[] args, Uri uri) {
        InnerProvider.execSQL(uri, sql);
    }
    
    /*
     * table uri
     */
    public static Uri getTableUri(String tableName) {
    	// Appends the table name as a path segment, plus a notify=true query parameter.
    	return Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/" + tableName + "?notify=true");
    }

    public static boolean tableIsExist(ContentResolver resolver, String tableName) {
        if (tableName == null) {
            return false;
        }

        boolean result = false;
        Cursor cursor = null;
        try {
            String selection = "type ='table' and name = ? ";
            // At least one row of type 'table' with that name means the table exists; any
            // exception is logged and gives false.
            cursor = InnerProvider.query(getTableUri("Sqlite_master"), null,
                    selection,
                    new String[]{tableName},
                    null);
            if (null != cursor && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * Same check, but against the caller's URI instead of the fixed user-database one.
     */
    public static boolean tableIsExist(ContentResolver resolver, String tableName, Uri uri) {
        if (tableName == null) {
            return false;
        }

        boolean result = false;
        Cursor cursor = null;
        try {
            String selection = "type ='table' and name = ? ";
            cursor = InnerProvider.query(uri, null,
                    selection,
                    new String[]{tableName},
                    null);
            if (null != cursor && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    public static boolean columnIsExist(ContentResolver resolver, String tableName, String columnName) {
    	// A LIKE substring match on the table's CREATE statement narrows the row, then the name must
    	// appear as a whole column definition name, so "id" does not match "user_id". Errors are
    	// swallowed and give false.
    	String param = "%" + columnName + "%";
    	boolean result = false;
        Cursor cursor = null;
        try {
            cursor = InnerProvider.query(getTableUri("Sqlite_master"), null,
                    " name = ? and sql like ? ",
                    new String[]{tableName, param},
                    null);
            if (null != cursor && cursor.moveToFirst()) {
                String sql = cursor.getString(cursor.getColumnIndex("sql"));
                // Pattern.quote keeps any regex characters in columnName literal. The name must
                // follow '(' or ',' and optional spaces, may sit in quotes, backticks or brackets,
                // and must end at whitespace, ',', ')' or the end of the text. For example, in
                // "CREATE TABLE t(_id INTEGER, name TEXT)" the column "name" matches after ", ".
                result = sql != null && Pattern.compile("[(,]\\s*[\"`\\[]?" + Pattern.quote(columnName)
                        + "[\"`\\]]?(\\s|,|\\)|$)", Pattern.CASE_INSENSITIVE).matcher(sql).find();
            }
        } catch (Exception e) {

        } finally {
        	if (null != cursor && !cursor.isClosed()) {
            cursor.close();
	        }
        }
        return result;
    }

    public static void addIntColumInTable(ContentResolver resolver, String tableName, String column, int defaultValue) {
        // Example: table "msg", column "flag" and default 3 give "ALTER TABLE msg ADD COLUMN flag
        // INTEGER DEFAULT 3 ;". Both names go in unquoted.
        String instruction = "ALTER TABLE " +
                tableName +
                " ADD COLUMN " +
                column +
                " INTEGER DEFAULT " +
                defaultValue +
                " ;";
        execSQL(resolver, instruction);
    }

    public static void addTextColumInTable(ContentResolver resolver, String tableName, String column) {
        // There is no default, so rows already in the table get NULL in the new column.
        String instruction = "ALTER TABLE " +
                tableName +
                " ADD COLUMN " +
                column +
                " TEXT;";
        execSQL(resolver, instruction);
    }

    public static void addInt64ColumInTable(ContentResolver resolver, String tableName, String column, int defaultValue) {
        // SQLite gives the declared type INT64 integer affinity because it contains "INT"; the
        // default value is still passed as an int.
        String instruction = "ALTER TABLE " +
                tableName +
                " ADD COLUMN " +
                column +
                " INT64 DEFAULT " +
                defaultValue +
                " ;";
        execSQL(resolver, instruction);
    }
}
