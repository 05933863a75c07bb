package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBUserProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon packages: the shop list (table emoticon_shop of the common database, {@link #SHOP_URI})
 * and my installed packages (table emoticon_my of the user database, {@link #MY_URI}); the Uri
 * argument picks the table, rows are keyed by the package id column "id". currentStatus ("status")
 * of my packages: 0 not downloaded, 5 download failed, 8 installed, 9 install failed; any other
 * value means a download or install is running.
 */
public class EmoticonPackageDAO {

    public static final Uri SHOP_URI = DBProvider.getDataBaseUri("emoticon_shop");
    public static final Uri MY_URI = DBUserProvider.getDataBaseUri("emoticon_my");

    public static final int STATUS_NONE = 0;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_INSTALLED = 8;
    public static final int STATUS_INSTALL_FAILED = 9;

    public static ContentValues toValues(EmoticonPackageBean p) {
        ContentValues v = new ContentValues();
        v.put("id", p.getPackageId());
        v.put("sequence", p.getSequence());
        v.put("version", p.getVersion());
        v.put("progress", p.getProgress());
        v.put("status", p.getCurrentStatus());
        v.put("payType", p.getPayType());
        v.put("isNew", p.isNew() ? 1 : 0);
        v.put("size", p.getFileSize());
        v.put("price", p.getPrice());
        v.put("descProgress", p.getDescProgress());
        v.put("hasUpload", p.isHasUpload() ? 1 : 0);
        v.put("panelNorthPath", p.getPanelNorthPath());
        v.put("panelSelectPath", p.getPanelSelectPath());
        v.put("panelThumbPath", p.getPanelThumbPath());
        v.put("descImgPath", p.getDescImgPath());
        v.put("localSequence", p.getLocalSequence());
        v.put("isOrdered", p.isOrdered() ? 1 : 0);
        v.put("path", p.getPath());
        v.put("downloadIndex", p.getDownloadIndex());
        v.put("blocksize", p.getBlockSize());
        v.put("name", p.getPackageName());
        v.put("token", p.getToken());
        v.put("description", p.getDescription());
        v.put("developers", p.getDevelopers());
        v.put("thumbPath", p.getThumbPath());
        v.put("thumbid", p.getThumbId());
        v.put("thumbsize", p.getThumbSize());
        v.put("descimageid", p.getDescImageId());
        v.put("descimagesize", p.getDescImageSize());
        return v;
    }

    private static EmoticonPackageBean fromCursor(Cursor c, boolean my) {
        EmoticonPackageBean p = new EmoticonPackageBean();
        p.setPackageId(c.getLong(c.getColumnIndex("id")));
        p.setSequence(c.getLong(c.getColumnIndex("sequence")));
        p.setVersion(c.getLong(c.getColumnIndex("version")));
        p.setProgress(c.getInt(c.getColumnIndex("progress")));
        p.setCurrentStatus(c.getInt(c.getColumnIndex("status")));
        p.setPayType(c.getString(c.getColumnIndex("payType")));
        p.setNew(c.getInt(c.getColumnIndex("isNew")) != 0);
        p.setFileSize(c.getLong(c.getColumnIndex("size")));
        p.setPrice(c.getString(c.getColumnIndex("price")));
        p.setDescProgress(c.getInt(c.getColumnIndex("descProgress")));
        p.setHasUpload(c.getInt(c.getColumnIndex("hasUpload")) != 0);
        p.setPanelNorthPath(c.getString(c.getColumnIndex("panelNorthPath")));
        p.setPanelSelectPath(c.getString(c.getColumnIndex("panelSelectPath")));
        p.setPanelThumbPath(c.getString(c.getColumnIndex("panelThumbPath")));
        p.setLocalSequence(c.getInt(c.getColumnIndex("localSequence")));
        p.setOrdered(c.getInt(c.getColumnIndex("isOrdered")) != 0);
        p.setPath(c.getString(c.getColumnIndex("path")));
        p.setDownloadIndex(c.getInt(c.getColumnIndex("downloadIndex")));
        p.setBlockSize(c.getInt(c.getColumnIndex("blocksize")));
        p.setPackageName(c.getString(c.getColumnIndex("name")));
        p.setToken(c.getString(c.getColumnIndex("token")));
        p.setDescription(c.getString(c.getColumnIndex("description")));
        p.setDevelopers(c.getString(c.getColumnIndex("developers")));
        p.setThumbId(c.getString(c.getColumnIndex("thumbid")));
        p.setThumbSize(c.getInt(c.getColumnIndex("thumbsize")));
        p.setDescImageId(c.getString(c.getColumnIndex("descimageid")));
        p.setDescImageSize(c.getInt(c.getColumnIndex("descimagesize")));
        p.setMy(my);
        return p;
    }

    private static List<EmoticonPackageBean> query(Uri uri, String where, String[] args) {
        List<EmoticonPackageBean> list = new ArrayList<EmoticonPackageBean>();
        boolean my = MY_URI.getPath().equals(uri.getPath()) && MY_URI.getAuthority().equals(uri.getAuthority());
        Cursor c = InnerProvider.query(uri, null, where, args, my ? "localSequence ASC" : "sequence ASC");
        if (c != null) {
            while (c.moveToNext()) {
                list.add(fromCursor(c, my));
            }
            c.close();
        }
        return list;
    }

    private static String[] id(long packageId) {
        return new String[]{String.valueOf(packageId)};
    }

    public static List<EmoticonPackageBean> getEmoticonPackages(ContentResolver cr, Uri uri) {
        return query(uri, null, null);
    }

    public static EmoticonPackageBean getEmoticonPackage(ContentResolver cr, long packageId, Uri uri) {
        List<EmoticonPackageBean> list = query(uri, "id=?", id(packageId));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Works from both processes (the UI process goes through the core). */
    public static EmoticonPackageBean getEmoticonPackageFromShop(ContentResolver cr, long packageId) {
        if (!InnerProvider.local_query()) {
            return com.obvalin.teatalk.application.RCSAppContext.getInstance().getAidlManager().getEmoticonPackage(packageId, SHOP_URI);
        }
        return getEmoticonPackage(cr, packageId, SHOP_URI);
    }

    /** The tab icon of an installed package (its panel thumbnail), or null. */
    public static String getEmoticonPackageTabIconPath(ContentResolver cr, long packageId) {
        EmoticonPackageBean p = getEmoticonPackage(cr, packageId, MY_URI);
        return p == null ? null : p.getPanelThumbPath();
    }

    /** Inserts the package unless a row with its id exists; true when inserted. */
    public static boolean insert(ContentResolver cr, EmoticonPackageBean p, Uri uri) {
        if (getEmoticonPackage(cr, p.getPackageId(), uri) != null) {
            return false;
        }
        return InnerProvider.insert(uri, toValues(p)) != null;
    }

    public static void updateItem(ContentResolver cr, EmoticonPackageBean p, Uri uri) {
        InnerProvider.update(uri, toValues(p), "id=?", id(p.getPackageId()));
    }

    public static void delete(ContentResolver cr, long packageId, Uri uri) {
        InnerProvider.delete(uri, "id=?", id(packageId));
    }

    public static void deleteAll(ContentResolver cr, Uri uri) {
        InnerProvider.delete(uri, null, null);
    }

    /** Works from both processes (the UI process goes through the core). */
    public static void deleteMy(ContentResolver cr, long packageId) {
        if (InnerProvider.local_query()) {
            delete(cr, packageId, MY_URI);
        } else {
            com.obvalin.teatalk.application.RCSAppContext.getInstance().getAidlManager().deleteEmoticonPackage(packageId, MY_URI);
        }
    }

    public static void updateStatusMy(ContentResolver cr, long packageId, int status) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        InnerProvider.update(MY_URI, v, "id=?", id(packageId));
    }

    /** After a restart no download runs: packages caught mid-download/install are marked failed. */
    public static void initStatusMy(ContentResolver cr) {
        ContentValues v = new ContentValues();
        v.put("status", STATUS_FAILED);
        InnerProvider.update(MY_URI, v, "status NOT IN (" + STATUS_NONE + "," + STATUS_FAILED + ","
                + STATUS_INSTALLED + "," + STATUS_INSTALL_FAILED + ")", null);
    }
}
