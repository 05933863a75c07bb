/*
 * Saves and reads string values in the app's default SharedPreferences through one shared
 * instance.
 */
package com.bratarex.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 文件的存取{用配置文件SharedPreferences来实现}
 */
public class IniFile {

	private static IniFile gFile = new IniFile();

	public static IniFile inst() {
		return gFile;
	}

	private SharedPreferences mSPF = null;

	/**
	 * A non-null context refreshes the cached preferences and a null one reuses the last. apply
	 * updates memory at once and writes to disk in the background.
	 */
	public void write(Context context, String name, String value) {
		if (context != null) {
			mSPF = PreferenceManager.getDefaultSharedPreferences(context);
		}
		mSPF.edit().putString(name, value).apply();
	}

	public String read(Context context, String name, String defval) {
		if (context != null) {
			mSPF = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return mSPF.getString(name, defval);
	}
}
