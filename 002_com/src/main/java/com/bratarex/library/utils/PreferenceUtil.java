/*
 * Wraps the app's default SharedPreferences in static getters and setters. Each writer commits
 * synchronously before returning.
 */
package com.bratarex.library.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bratarex.library.SDKApi;

public class PreferenceUtil {
    private static SharedPreferences mSharedPreferences;

    /**
     * Created on first use from the SDK's application context and then reused. The method is
     * synchronized so concurrent first calls create one instance.
     */
    private synchronized static SharedPreferences getPreferneces() {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(SDKApi.inst().getAppContext());
        }
        return mSharedPreferences;
    }

    public static void clear(){
        // Removes every key in the default preferences file, including keys written by other code
        // that uses it.
        getPreferneces().edit().clear().commit();
    }

    public static void putString(String key, String value) {
        getPreferneces().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        // Returns null for a missing key.
        return getPreferneces().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return getPreferneces().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferneces().edit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0; getLong behaves the same way.
        return getPreferneces().getInt(key, 0);
    }

    public static void putBoolean(String key, Boolean value) {
        getPreferneces().edit().putBoolean(key, value).commit();
    }

    public static void putLong(String key, long longValue) {
        getPreferneces().edit().putLong(key, longValue).commit();
    }

    public static long getLong(String key){
        return getPreferneces().getLong(key,0);
    }

    public static boolean getBoolean(String key, boolean value) {
        return getPreferneces().getBoolean(key, value);
    }

    /**
     * SharedPreferences.remove drops the key whatever type it holds, not only strings.
     */
    public static void removeString(String key){
        getPreferneces().edit().remove(key).commit();
    }

}
