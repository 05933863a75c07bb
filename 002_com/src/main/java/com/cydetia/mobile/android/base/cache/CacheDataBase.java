package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * A key/value store kept in the SharedPreferences file that {@link #getSpName()} names.
 */
public abstract class CacheDataBase {

    /** Name of the preferences file of this store. */
    public abstract String getSpName();

    protected Context context() {
        return DJUtil.application();
    }

    protected SharedPreferences sp() {
        return context().getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
    }

    public void keep(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String read(String key) {
        return read(key, null);
    }

    public String read(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void keepBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean readBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void keepInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public int readInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void keepLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long readLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}
