/*
 * Loads the table of characters with more than one reading into memory so its rows can be looked
 * up as DuoYinStruct pairs. On first use, initDuoYinZi copies the bundled asset database into the
 * app's private files directory and opens it; later inits reuse the copy. getDuoYinZi reads every
 * row of the table once, caches the list and then closes the database. initDuoYinZi must therefore
 * run before the first getDuoYinZi call, or an empty list is cached.
 */
package com.android.api.utils.pinyin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DuoYinZi {

	private static final String DB_NAME = "duoyinzi.db";

	private static final String DB_TABLE = "duoyinzi";
	private static final String DB_XINGFIELD = "xing";
	private static final String DB_FAMILY_NAME = "family_name";
	private static SQLiteDatabase dbase;
	/**
	 * 数组
	 */
	private static List<DuoYinStruct> list;

	/***
	 * 初始化多音字数据库
	 */
	public static void initDuoYinZi(Context context) {
		try {
			String path = context.getFilesDir() + "/" + DB_NAME;
			File file = new File(path);
			if (!file.exists()) {
				try {
					exportFile(context);
				} catch (IOException e) {
					// Removes a partly written copy so the next init exports again instead of
					// opening a truncated file.
					file.delete();
					throw e;
				}
			}
			dbase = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			// Any failure, including a rethrown export error, leaves dbase null, which makes
			// getDuoYinZi return an empty list.
			dbase = null;
		}
	}

	/**
	 * 取多音字数组
	 */
	public static List<DuoYinStruct> getDuoYinZi() {
		synchronized (DuoYinStruct.class) {
			if (list != null)
				return list;
			// The list is assigned before the query, so an empty list is kept for good when dbase
			// is null.
			list = new ArrayList<DuoYinStruct>();
			if (dbase != null) {
				Cursor cursor = dbase.query(DB_TABLE, null, null, null, null,
						null, null);
				try {
					while (cursor.moveToNext()) {
						String xing = cursor.getString(cursor.getColumnIndex(DB_XINGFIELD));
						String familyName = cursor.getString(cursor
								.getColumnIndex(DB_FAMILY_NAME));
						DuoYinStruct struct=new DuoYinStruct(xing, familyName);
						list.add(struct);
					}
				} finally {
					cursor.close();
					// The database is closed after this single read, and the cached list serves
					// all later calls.
					dbase.close();
				}
			}
		}
		return list;

	}

	/***
	 * 导入db至文件
	 */
	private static void exportFile(Context context) throws IOException {
		InputStream inputStream = null;
		FileOutputStream out = null;
		try {
			inputStream = context.getAssets().open(DB_NAME);
			out = context.openFileOutput(DB_NAME, Context.MODE_PRIVATE);
			byte[] buff = new byte[1024];
			int len;
			while ((len = inputStream.read(buff)) > 0) {
				out.write(buff, 0, len);
			}
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
			if (inputStream != null)
				inputStream.close();
		}

	}
}
