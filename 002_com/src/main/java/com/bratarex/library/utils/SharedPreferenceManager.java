package com.bratarex.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalin.teatalk.application.RCSAppContext;

/**
 * The IM library's own preferences file. It holds plain settings (e.g. the NAV/ACP addresses of
 * the test page) and the MD5 of the signed-in user's password, which the security page compares
 * with the typed one.
 */
public class SharedPreferenceManager {

    public static final String PREFS_NAME = "cake_im_prefs";
    private static final String KEY_USER_PASSWORD = "user_password";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences appPrefs() {
        RCSAppContext app = RCSAppContext.getInstance();
        return app == null ? null : prefs(app.getContext());
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** The stored password MD5, or null when none is stored (or it was cleared at sign-out). */
    public static String getUserPassword() {
        SharedPreferences p = appPrefs();
        if (p == null) {
            return null;
        }
        String value = p.getString(KEY_USER_PASSWORD, null);
        return value == null || value.length() == 0 ? null : value;
    }

    /** Stores the password MD5; an empty value clears it. */
    public static void setUserPassword(String passwordMd5) {
        SharedPreferences p = appPrefs();
        if (p != null) {
            p.edit().putString(KEY_USER_PASSWORD, passwordMd5).apply();
        }
    }
}
