package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.base.constant.BaseConstant;

/**
 * App-wide settings and state, kept in the app preferences file (BaseConstant.CACHE_APP_DATA).
 * Survives logout.
 */
public class CacheAppData extends CacheDataBase {

    private static CacheAppData instance;
    private final Context appContext;

    private CacheAppData(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CacheAppData getInstance(Context context) {
        // startup code reads and writes before it has its context (GlobalApplication.initbizVersion): use the app
        if (instance == null) instance = new CacheAppData(context != null ? context : com.cydetia.mobile.android.framework.DJUtil.application());
        return instance;
    }

    @Override
    public String getSpName() {
        return BaseConstant.CACHE_APP_DATA;
    }

    @Override
    protected Context context() {
        return appContext;
    }

    private static SharedPreferences prefs(Context context) {
        return getInstance(context).sp();
    }

    public static void keep(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String read(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static String read(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void keepBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key) {
        return readBoolean(context, key, false);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void keepInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int readInt(Context context, String key) {
        return readInt(context, key, 0);
    }

    public static int readInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void keepLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long readLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** The login name last kept by the login screen ("Username"). */
    public static String readUserName(Context context) {
        return read(context, "Username", "");
    }

    /** The password kept by the login screen ("Password") when the user chose to keep it. */
    public static String readUserPassword(Context context) {
        return read(context, "Password", "");
    }
}
