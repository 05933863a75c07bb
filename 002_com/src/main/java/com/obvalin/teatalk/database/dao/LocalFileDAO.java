/*
 * Keeps a mapping from a file_id to a local file_path in the table at LocalFileTable.CONTENT_URI.
 * When InnerProvider.local_query() is true, the methods work on the table directly. Otherwise
 * insertOrUpdate and getFilePath forward by name through the AIDL manager, and
 * simpleAidlDispatcher maps those names back onto the local methods. Both sides use the Bundle
 * keys "fileId" and "filePath".
 */
package com.obvalin.teatalk.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.LocalFileTable;
import com.obvalin.teatalkavsdk.content.InnerProvider;

/**
 * 本地文件对象DAO
 */
public class LocalFileDAO {

    public static final String TAG = "LocalFileDAO";

    /**
     * 分发通过AIDL转发过来的调用
     */
    private static Bundle simpleAidlDispatcher(String method, Bundle params) {
        Bundle result = new Bundle();
        // Only the two forwarded method names are handled; any other name returns an empty Bundle.
        switch (method) {
            case "insertOrUpdate":
                insertOrUpdate(params.getString("fileId"), params.getString("filePath"));
                break;
            case "getFilePath":
                result.putString("result", getFilePath(params.getString("fileId")));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Tries update first and inserts only when no row with this file_id was changed, so an
     * existing mapping is rewritten rather than duplicated. Exceptions from either step are caught
     * and printed, not thrown.
     */
    public static void insertOrUpdate(String file_id, String filePath) {
        if (InnerProvider.local_query()) {
            try {
                boolean isExist = update(file_id, filePath);
                if (!isExist) {
                    ContentValues values = new ContentValues();
                    values.put("file_id", file_id);
                    values.put("file_path", filePath);
                    InnerProvider.insert(LocalFileTable.CONTENT_URI, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Bundle params = new Bundle();
            params.putString("fileId", file_id);
            params.putString("filePath", filePath);
            RCSAppContext.getInstance().getAidlManager()
                    .callByAidl(LocalFileDAO.class.getName(), "insertOrUpdate", params);
        }
    }

    /**
     * Rewrites file_path for every row with this file_id and returns true if at least one row
     * changed. Outside the local branch it returns false without writing.
     */
    public static boolean update(String file_id, String filePath) {
        if (InnerProvider.local_query()) {
            ContentValues values = new ContentValues();
            values.put("file_id", file_id);
            values.put("file_path", filePath);
            String selection = "file_id=?";
            String[] selectionArgs = new String[] {
                file_id
            };
            int result = InnerProvider.update(LocalFileTable.CONTENT_URI, values, selection, selectionArgs);
            return result > 0;
        }
        return false;
    }

    /**
     * Returns file_path from the first row with this file_id, or null when there is none or the
     * cursor is null. The remote branch returns whatever the other side's getFilePath gives.
     */
    public static String getFilePath(String file_id) {
        if (InnerProvider.local_query()) {
            String filePath = null;
            String selection = "file_id=?";
            String[] selectionArgs = new String[] {
                file_id
            };
            Cursor cursor = InnerProvider.query(LocalFileTable.CONTENT_URI, null,
                    selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    filePath = cursor.getString(cursor
                            .getColumnIndex("file_path"));
                }
                cursor.close();
            }

            return filePath;
        } else {
            Bundle params = new Bundle();
            params.putString("fileId", file_id);
            String ret = RCSAppContext.getInstance().getAidlManager()
                    .getStringByAidl(LocalFileDAO.class.getName(), "getFilePath", params);
            return ret;
        }
    }

}
