package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBProvider;

/**
 * The account rows of the common database (table activeuser). The row with status 1 is the
 * logged-in user; password and token are kept as hex text. Channel and open ids are kept in the
 * common settings table. From the UI process the calls go to the core through AIDL.
 */
public class UserAccountDAO {

    public static final Uri CONTENT_URI = DBProvider.getDataBaseUri("activeuser");
    private static final Uri SETTINGS_URI = DBProvider.getDataBaseUri("settings");
    private static final String KEY_CHANNEL_ID = "CHANNEL_ID";
    private static final String KEY_OPEN_ID = "OPEN_ID";

    private static ContentValues toValues(UserAccount user) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", user.userId);
        cv.put("pwd", user.getPwdStr());
        cv.put("token", user.getTokenStr());
        cv.put("status", user.status);
        cv.put("userlevel", user.userLevel);
        cv.put("mobile_num", user.mobileNum);
        cv.put("user_name", user.name);
        cv.put("ext_system_id", user.extSystemId);
        cv.put("realname", user.realname);
        cv.put("extsysemail", user.extSystemEmail);
        cv.put("acount", user.acount);
        cv.put("usertype", user.userType);
        cv.put("usernum", user.usernum);
        cv.put("remark", user.remark);
        cv.put("cardtypr", user.cardType);
        cv.put("cardnum", user.cardnum);
        cv.put("address", user.address);
        cv.put("label", user.label);
        cv.put("ext_01", user.ext_01);
        cv.put("ext_02", user.ext_02);
        cv.put("ext_03", user.ext_03);
        cv.put("ext_04", user.ext_04);
        cv.put("ext_05", user.ext_05);
        cv.put("company", user.company);
        cv.put("department_info", user.departmentinfo);
        cv.put("position", user.position);
        cv.put("geog_posinfo", user.geogPosinfo);
        cv.put("phone_number", user.phoneNumber);
        cv.put("mood", user.mood);
        return cv;
    }

    private static UserAccount fromCursor(Cursor c) {
        UserAccount user = new UserAccount();
        user.userId = c.getLong(c.getColumnIndex("user_id"));
        user.setPwd(c.getString(c.getColumnIndex("pwd")));
        user.setToken(c.getString(c.getColumnIndex("token")));
        user.status = c.getInt(c.getColumnIndex("status"));
        user.userLevel = c.getLong(c.getColumnIndex("userlevel"));
        user.mobileNum = c.getString(c.getColumnIndex("mobile_num"));
        user.name = c.getString(c.getColumnIndex("user_name"));
        user.extSystemId = c.getString(c.getColumnIndex("ext_system_id"));
        user.realname = c.getString(c.getColumnIndex("realname"));
        user.extSystemEmail = c.getString(c.getColumnIndex("extsysemail"));
        user.acount = c.getString(c.getColumnIndex("acount"));
        user.userType = c.getString(c.getColumnIndex("usertype"));
        user.usernum = c.getString(c.getColumnIndex("usernum"));
        user.remark = c.getString(c.getColumnIndex("remark"));
        user.cardType = c.getString(c.getColumnIndex("cardtypr"));
        user.cardnum = c.getString(c.getColumnIndex("cardnum"));
        user.address = c.getString(c.getColumnIndex("address"));
        user.label = c.getString(c.getColumnIndex("label"));
        user.ext_01 = c.getString(c.getColumnIndex("ext_01"));
        user.ext_02 = c.getString(c.getColumnIndex("ext_02"));
        user.ext_03 = c.getString(c.getColumnIndex("ext_03"));
        user.ext_04 = c.getString(c.getColumnIndex("ext_04"));
        user.ext_05 = c.getString(c.getColumnIndex("ext_05"));
        user.company = c.getString(c.getColumnIndex("company"));
        user.departmentinfo = c.getString(c.getColumnIndex("department_info"));
        user.position = c.getString(c.getColumnIndex("position"));
        user.geogPosinfo = c.getString(c.getColumnIndex("geog_posinfo"));
        user.phoneNumber = c.getString(c.getColumnIndex("phone_number"));
        user.mood = c.getString(c.getColumnIndex("mood"));
        return user;
    }

    /** The account with status 1, or null when nobody is logged in. */
    public static UserAccount getActiveUser(ContentResolver resolver) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().readActiveUser();
        }
        Cursor c = InnerProvider.query(CONTENT_URI, null, "status=?", new String[]{"1"}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    /** Stores the account as the only active one (other rows of the same user are replaced). */
    public static void insert(ContentResolver resolver, UserAccount user) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().insertUserAccountDAO(user);
            return;
        }
        ContentValues off = new ContentValues();
        off.put("status", 0);
        InnerProvider.update(CONTENT_URI, off, null, null);
        InnerProvider.delete(CONTENT_URI, "user_id=?", new String[]{String.valueOf(user.userId)});
        InnerProvider.insert(CONTENT_URI, toValues(user));
    }

    public static void updateUser(ContentResolver resolver, UserAccount user) {
        InnerProvider.update(CONTENT_URI, toValues(user), "user_id=?", new String[]{String.valueOf(user.userId)});
    }

    /** Logs every account out (status 0). */
    public static void updateStatus(ContentResolver resolver) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().updateStatusUserAccountDAO();
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        InnerProvider.update(CONTENT_URI, cv, null, null);
    }

    public static String getChannelID() {
        return SettingDAO.get(null, SETTINGS_URI, KEY_CHANNEL_ID);
    }

    public static void setChannelID(String channelId) {
        SettingDAO.put(null, SETTINGS_URI, KEY_CHANNEL_ID, channelId);
    }

    public static String getOppenID() {
        return SettingDAO.get(null, SETTINGS_URI, KEY_OPEN_ID);
    }

    public static void setOppenID(String openId) {
        SettingDAO.put(null, SETTINGS_URI, KEY_OPEN_ID, openId);
    }
}
