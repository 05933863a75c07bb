/*
 * Wraps one SharedPreferences file as a lazily created singleton; each read, write, remove and
 * clear forwards the instance and its arguments to a native call.
 */
package com.ralmetra.g;

import android.content.Context;
import android.content.SharedPreferences;

import com.fort.andJni.JniLib1687659138;

/**
 * 描述: SharedPreferences的工具类
 */

public class SpUtils {
    private static final String PREFERENCES_NAME = "cobp_sp__info";
    /**
     * These fields are static, so the editor, preferences and instance are shared by every caller
     * in the process.
     */
    private static SharedPreferences.Editor editor;
    private static SpUtils instance;
    private static SharedPreferences preferences;

    private SpUtils(Context context) {
        JniLib1687659138.cV(this, context, 178);
    }

    /**
     * Double-checked locking takes the lock only while no instance exists, so only the first
     * caller's context reaches the constructor and later contexts are ignored.
     */
    public static SpUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 功能：清空数据
     */
    public void clear() {
        JniLib1687659138.cV(this, 171);
    }

    /**
     * 功能：存入字符串
     */
    public void putString(String key, String value) {
        JniLib1687659138.cV(this, key, value, 172);
    }

    /**
     * 功能：存入布尔类型数据
     */
    public void putBoolean(String key, boolean value) {
        JniLib1687659138.cV(this, key, value, 173);
    }

    /**
     * 功能：获取布尔类型数据
     */
    public boolean getBoolean(String key) {
        return JniLib1687659138.cZ(this, key, 174);
    }

    public void remove(String key) {
        JniLib1687659138.cV(this, key, 175);
    }

    public void delete(final String key) {
        JniLib1687659138.cV(this, key, 176);
    }

    /**
     * 功能：获取字符串
     */
    public String getString(String key) {
        return (String) JniLib1687659138.cL(this, key, 177);
    }
}
