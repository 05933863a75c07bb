package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.BaseDBDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Table cydetia_topic_receive: one row per menu of the person and community, the menu as JSON
 * with its unread count and time in their own columns.
 */
public class TopicReceiveProviderDB extends BaseDBDao implements TopicReceiveProvider {

    private static final String TABLE = "cydetia_topic_receive";

    public TopicReceiveProviderDB(Context context) {
        super(context);
    }

    private static String uid() {
        return DJCacheUtil.readPersonID();
    }

    private static PresetMenu read(Cursor c) {
        PresetMenu menu = JSONUtil.parseJSON(c.getString(c.getColumnIndex("menuJson")), PresetMenu.class);
        if (menu != null) {
            int i = c.getColumnIndex("unReadNum");
            if (!c.isNull(i)) menu.setUnReadNum(c.getInt(i));
            menu.setUnreadUpdateTime(c.getString(c.getColumnIndex("unreadUpdateTime")));
        }
        return menu;
    }

    private static ContentValues values(String uid, String communityID, int seq, PresetMenu menu) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("communityID", communityID);
        cv.put("mID", menu.getmID());
        cv.put("seq", seq);
        cv.put("menuJson", JSONUtil.toJSON(menu));
        cv.put("unReadNum", menu.getUnReadNum());
        cv.put("unreadUpdateTime", menu.getUnreadUpdateTime());
        return cv;
    }

    @Override
    public List<PresetMenu> list(String communityID) {
        List<PresetMenu> list = new ArrayList<PresetMenu>();
        Cursor c = getReadableDatabase().rawQuery("select * from " + TABLE + " where uid=? and communityID=? order by seq",
                new String[]{uid(), communityID});
        try {
            while (c.moveToNext()) {
                PresetMenu m = read(c);
                if (m != null) list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public void deleteAndSave(String communityID, List<PresetMenu> menus) {
        SQLiteDatabase db = getWritableDatabase();
        String uid = uid();
        db.beginTransaction();
        try {
            db.delete(TABLE, "uid=? and communityID=?", new String[]{uid, communityID});
            if (menus != null) {
                for (int i = 0; i < menus.size(); i++) {
                    db.insert(TABLE, null, values(uid, communityID, i, menus.get(i)));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(String communityID, PresetMenu menu) {
        if (menu == null) return;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("menuJson", JSONUtil.toJSON(menu));
        cv.put("unReadNum", menu.getUnReadNum());
        cv.put("unreadUpdateTime", menu.getUnreadUpdateTime());
        int n = db.update(TABLE, cv, "uid=? and communityID=? and mID=?", new String[]{uid(), communityID, menu.getmID()});
        if (n == 0) db.insert(TABLE, null, values(uid(), communityID, Integer.MAX_VALUE, menu));
    }

    @Override
    public PresetMenu loadPresetMenuByID(String communityID, String mID) {
        if (communityID == null || mID == null) return null; // no menu is kept under a null id
        Cursor c = getReadableDatabase().rawQuery("select * from " + TABLE + " where uid=? and communityID=? and mID=?",
                new String[]{uid(), communityID, mID});
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public void updateUnreadCount(String communityID, String mID, int count, String unreadUpdateTime) {
        ContentValues cv = new ContentValues();
        cv.put("unReadNum", count);
        if (unreadUpdateTime != null && unreadUpdateTime.length() > 0) cv.put("unreadUpdateTime", unreadUpdateTime);
        getWritableDatabase().update(TABLE, cv, "uid=? and communityID=? and mID=?", new String[]{uid(), communityID, mID});
    }
}
