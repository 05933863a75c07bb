/*
 * Converts between Android database types and plain maps: beans go through JSONUtil.BeanToMap to a
 * String map and then into ContentValues, and cursors are drained into lists of column-name maps.
 * getValues and both parseCursor variants wrap any exception in AppException with code e8016, so
 * callers see one error type. Both parseCursor variants close the cursor they are given.
 * queryString and queryInteger only read the row the cursor is already on and leave it open.
 */
package com.cydetia.mobile.android.tools.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DBUtil {

	/**
	 * 把POJO转换成键值对，值为null的字段以null写入
	 * 
	 * @param bean
	 * @return
	 * @throws AppException
	 */
	public static ContentValues BeanToValues(Object bean) throws AppException {
		return BeanToValues(bean, true);
	}

	/**
	 * 把POJO转换成键值对
	 * 
	 * @param bean
	 * @param tag true = 值可以为null，false = 不添加值为null的字段到数据库
	 * @return
	 * @throws AppException
	 */
	public static ContentValues BeanToValues(Object bean, boolean tag) throws AppException {
		// A null bean gives null, not an empty ContentValues.
		if (bean == null) return null;
		Map<String, String> map = JSONUtil.BeanToMap(bean);
		return getValues(map, tag);
	}

	/**
	 * 把map转换成ContentValues
	 * 
	 * @param map
	 * @return
	 */
	public static ContentValues getValues(Map<String, String> map) {
		return getValues(map, true);
	}

	/**
	 * @param map
	 * @param tag true = 值可以为null，false = 不添加值为null的字段到数据库
	 * @return
	 */
	public static ContentValues getValues(Map<String, String> map, boolean tag) {
		// When StringUtil.isEmpty reports the map empty the result is null, so a caller passing it
		// on to an insert or update must handle null.
		if (StringUtil.isEmpty(map)) return null;
		try {
			ContentValues cv = new ContentValues();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				Object o = entry.getValue();
				// With tag true a null value becomes an explicit SQL NULL, so an update clears
				// that column; with tag false the key is left out and an update leaves the column
				// as it was.
				if (o == null) {
					if (tag) cv.putNull(entry.getKey());
					continue;
				}
				if (o instanceof Boolean) cv.put(entry.getKey(), Boolean.valueOf(String.valueOf(o)));
				else if (o instanceof Byte) cv.put(entry.getKey(), Byte.valueOf(String.valueOf(o)));
				else if (o instanceof Byte[]) cv.put(entry.getKey(), String.valueOf(o).getBytes());
				else if (o instanceof Double) cv.put(entry.getKey(), Double.valueOf(String.valueOf(o)));
				else if (o instanceof Float) cv.put(entry.getKey(), Float.valueOf(String.valueOf(o)));
				else if (o instanceof Integer) cv.put(entry.getKey(), Integer.valueOf(String.valueOf(o)));
				else if (o instanceof Long) cv.put(entry.getKey(), Long.valueOf(String.valueOf(o)));
				else if (o instanceof Short) cv.put(entry.getKey(), Short.valueOf(String.valueOf(o)));
				else if (o instanceof String) cv.put(entry.getKey(), String.valueOf(o));
				else cv.put(entry.getKey(), o.toString());
			}
			return cv;
		}
		catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		}
	}

	/**
	 * 把数据库游标，转换成List<Map>
	 * 
	 * @param cursor
	 * @return
	 * @throws AppException
	 */
	public static List<Map<String, Object>> parseCursor(Cursor cursor) {
		// The list is created before the null check, so a null cursor yields an empty list rather
		// than null.
		List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
		if (cursor == null) return list;
		try {
			if (cursor.moveToFirst()) {
				do {
					Map<String, Object> map = new HashMap<String, Object>();
					// The row map is added before it is filled; every column is read as text, so
					// an INTEGER 5 ends up as the string "5" and an SQL NULL as null.
					list.add(map);
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						map.put(cursor.getColumnName(i), cursor.getString(i));
					}
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		}
		finally {
			// Closing here means the caller must not use the cursor after the call returns, even
			// when an exception was thrown.
			cursor.close();
		}
		return list;
	}

	/**
	 * 把数据库游标，按字段类型转换成List<Map>
	 * 
	 * @param cursor
	 * @return
	 * @throws AppException
	 */
	public static List<Map<String, ?>> parseCursor2(Cursor cursor) {
		List<Map<String, ?>> list = new LinkedList<Map<String, ?>>();
		try {
			if (cursor.moveToFirst()) {
				do {
					Map<String, Object> map = new HashMap<String, Object>();
					list.add(map);
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						// Values keep their stored type: INTEGER becomes Long, FLOAT becomes
						// Double, BLOB becomes byte[], and NULL or TEXT go through getString, so
						// an integer column holding 5 yields 5L rather than "5".
						int type = cursor.getType(i);
						switch (type) {
							case Cursor.FIELD_TYPE_INTEGER: map.put(cursor.getColumnName(i), cursor.getLong(i)); break;
							case Cursor.FIELD_TYPE_FLOAT: map.put(cursor.getColumnName(i), cursor.getDouble(i)); break;
							case Cursor.FIELD_TYPE_BLOB: map.put(cursor.getColumnName(i), cursor.getBlob(i)); break;
							case Cursor.FIELD_TYPE_NULL:
							case Cursor.FIELD_TYPE_STRING:
							default: map.put(cursor.getColumnName(i), cursor.getString(i));
						}
					}
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e) {
			throw new AppException(ErrorCode.e8016, e);
		}
		finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询cursor中对应字段的字符串值
	 * 
	 * @param cursor
	 * @param columnName
	 * @return
	 */
	public static String queryString(Cursor cursor, String columnName) {
		String value = null;
		// getColumnIndex returns -1 for an unknown column, which leaves the result null; the
		// cursor must already be positioned on a row.
		int columnIndex = cursor.getColumnIndex(columnName);
		if (columnIndex > -1) {
			value = cursor.getString(columnIndex);
		}
		return value;
	}

	/**
	 * 查询cursor中对应字段的整型值，如果字段不存在，默认值 = 0
	 * 
	 * @param cursor
	 * @param columnName
	 * @return
	 */
	public static Integer queryInteger(Cursor cursor, String columnName) {
		return queryInteger(cursor, columnName, 0);
	}

	/**
	 * 查询cursor中对应字段的整型值，如果字段不存在，默认值 = 固定值
	 * 
	 * @param cursor
	 * @param columnName
	 * @param defaultValue
	 * @return
	 */
	public static Integer queryInteger(Cursor cursor, String columnName, Integer defaultValue) {
		// The default is returned only when the column is absent; a present column is read with
		// getInt from the current row.
		Integer value = defaultValue;
		int columnIndex = cursor.getColumnIndex(columnName);
		if (columnIndex > -1) {
			value = cursor.getInt(columnIndex);
		}
		return value;
	}

}
