package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.database.table.EmoticonTable;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GIF emoticons of installed packages (EmoticonTable.CONTENT_URI) and collected ones
 * (EmoticonTable.COLLECT_URI); the Uri argument picks the table. An emoticon is identified by its
 * file id. status: 0 not downloaded, 1 downloading, 2 ready, 3 download failed. Core process only
 * (the UI reaches these through CoreListener).
 */
public class EmoticonDAO {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_FAILED = 3;

    public static ContentValues toValues(EmoticonBean e) {
        ContentValues v = new ContentValues();
        v.put("width", e.getWidth());
        v.put("height", e.getHeight());
        v.put("local", e.isLocal() ? 1 : 0);
        v.put("status", e.getStatus());
        v.put("package_id", e.getPackageId());
        v.put("package_token", e.getPackageToken());
        v.put("file_size", e.getFileSize());
        v.put("icon_size", e.getIconSize());
        v.put("path", e.getPath());
        v.put("icon_path", e.getIconPath());
        v.put("file_id", e.getFileId());
        v.put("icon_id", e.getIconId());
        return v;
    }

    private static EmoticonBean fromCursor(Cursor c) {
        EmoticonBean e = new EmoticonBean();
        e.setId(c.getLong(c.getColumnIndex("e_id")));
        e.setWidth(c.getInt(c.getColumnIndex("width")));
        e.setHeight(c.getInt(c.getColumnIndex("height")));
        e.setLocal(c.getInt(c.getColumnIndex("local")) != 0);
        e.setStatus(c.getInt(c.getColumnIndex("status")));
        e.setPackageId(c.getLong(c.getColumnIndex("package_id")));
        e.setPackageToken(c.getString(c.getColumnIndex("package_token")));
        e.setFileSize(c.getInt(c.getColumnIndex("file_size")));
        e.setIconSize(c.getInt(c.getColumnIndex("icon_size")));
        e.setPath(c.getString(c.getColumnIndex("path")));
        e.setIconPath(c.getString(c.getColumnIndex("icon_path")));
        e.setFileId(c.getString(c.getColumnIndex("file_id")));
        e.setIconId(c.getString(c.getColumnIndex("icon_id")));
        return e;
    }

    private static List<EmoticonBean> query(Uri uri, String where, String[] args) {
        List<EmoticonBean> list = new ArrayList<EmoticonBean>();
        Cursor c = InnerProvider.query(uri, null, where, args, "e_id ASC");
        if (c != null) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
            c.close();
        }
        return list;
    }

    private static EmoticonBean first(Uri uri, String fileId) {
        if (fileId == null) {
            return null;
        }
        List<EmoticonBean> list = query(uri, "file_id=?", new String[]{fileId});
        return list.isEmpty() ? null : list.get(0);
    }

    public static EmoticonBean getEmoticon(ContentResolver cr, String fileId) {
        return first(EmoticonTable.CONTENT_URI, fileId);
    }

    public static EmoticonBean getCollectEmoticon(ContentResolver cr, String fileId) {
        return first(EmoticonTable.COLLECT_URI, fileId);
    }

    public static List<EmoticonBean> getEmoticons(ContentResolver cr, Uri uri) {
        return query(uri, null, null);
    }

    /** The package's emoticons by file id, in install order. */
    public static Map<String, EmoticonBean> getEmoticonByPackageId(ContentResolver cr, long packageId) {
        Map<String, EmoticonBean> map = new LinkedHashMap<String, EmoticonBean>();
        for (EmoticonBean e : query(EmoticonTable.CONTENT_URI, "package_id=?", new String[]{String.valueOf(packageId)})) {
            map.put(e.getFileId(), e);
        }
        return map;
    }

    public static void insert(ContentResolver cr, EmoticonBean e) {
        insert(cr, e, EmoticonTable.CONTENT_URI);
    }

    public static void insert(ContentResolver cr, EmoticonBean e, Uri uri) {
        InnerProvider.insert(uri, toValues(e));
    }

    public static void bulkInsert(ContentResolver cr, List<EmoticonBean> list) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (EmoticonBean e : list) {
            rows.add(toValues(e));
        }
        if (!rows.isEmpty()) {
            InnerProvider.bulkInsert(EmoticonTable.CONTENT_URI, rows);
        }
    }

    public static void delete(ContentResolver cr, List<EmoticonBean> list) {
        delete(cr, list, EmoticonTable.CONTENT_URI);
    }

    public static void delete(ContentResolver cr, List<EmoticonBean> list, Uri uri) {
        for (EmoticonBean e : list) {
            InnerProvider.delete(uri, "file_id=?", new String[]{e.getFileId()});
        }
    }

    public static void deleteFromCollect(ContentResolver cr, String fileId) {
        InnerProvider.delete(EmoticonTable.COLLECT_URI, "file_id=?", new String[]{fileId});
    }

    /** Rewrites the row with the emoticon's file id; returns the number of rows changed. */
    public static int update(ContentResolver cr, EmoticonBean e, Uri uri) {
        return InnerProvider.update(uri, toValues(e), "file_id=?", new String[]{e.getFileId()});
    }

    private static void setStatus(Uri uri, String fileId, int status) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        InnerProvider.update(uri, v, "file_id=?", new String[]{fileId});
    }

    public static void updateStatus(ContentResolver cr, String fileId, int status) {
        setStatus(EmoticonTable.CONTENT_URI, fileId, status);
    }

    public static void updateCollectStatus(ContentResolver cr, String fileId, int status) {
        setStatus(EmoticonTable.COLLECT_URI, fileId, status);
    }

    /** After a restart no download is running: downloading rows go back to not downloaded. */
    public static void resetStatus(ContentResolver cr) {
        ContentValues v = new ContentValues();
        v.put("status", STATUS_NONE);
        String where = "status=" + STATUS_DOWNLOADING;
        InnerProvider.update(EmoticonTable.CONTENT_URI, v, where, null);
        InnerProvider.update(EmoticonTable.COLLECT_URI, v, where, null);
    }
}
