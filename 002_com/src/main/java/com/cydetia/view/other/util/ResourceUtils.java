package com.cydetia.view.other.util;

import android.content.Context;
import android.graphics.Color;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;

/**
 * 资源查找工具类
 */
public class ResourceUtils {

	/**
	 * 根据某些标识，获取字符串资源ID
	 * 
	 * @param context
	 *            Context
	 * @param code
	 *            String
	 * @return Integer the default icon, if string resource is not exist.
	 */
	public static Integer getBlogIcon(Context context, String code) {

		Integer ret = ResourceUtils.getResourceID(context, code, "string",
				R.string.common_iconLeft26_news);

		return ret;
	}

	/**
	 * 根据某些标识，获取字符串资源ID
	 * 
	 * @param context
	 *            Context
	 * @param appGroup
	 *            String
	 * @return Integer the default icon, if string resource is not exist.
	 */
	public static Integer getIconCode(Context context, String appGroup) {

		Integer ret = ResourceUtils.getResourceID(context, appGroup, "string",
				R.string.icon_topic_default);

		return ret;
	}

	/**
	 * 根据某些标识，获取字符串资源ID
	 * 
	 * @param context
	 *            Context
	 * @param key
	 *            String
	 * @param defaultPic
	 *            Integer
	 * @return Integer defaultPic, if string resource is not exist.
	 */
	public static Integer getIconCode(Context context, String key,
			Integer defaultPic) {

		Integer ret = ResourceUtils.getResourceID(context, key, "string",
				defaultPic);

		return ret;
	}

	/**
	 * 根据某些标识，获取资源ID
	 * 
	 * @param context
	 *            Context
	 * @param code
	 *            String
	 * @param type
	 *            String
	 * @param defaultID
	 *            Integer
	 * @return Integer defaultID, if resource is not exist.
	 */
	public static Integer getResourceID(Context context, String code,
			String type, Integer defaultID) {
		String packageName = context.getPackageName();
		// 0 means not found. getIdentifier returns 0 for unknown names, and an empty code or an
		// exception also leaves 0, so all three fall back to defaultID.
		Integer ResourceID = 0;
		if (!StringUtil.isEmpty(code)) {
			try {
				ResourceID = context.getResources().getIdentifier(code, type,
						packageName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (ResourceID == 0) {
			return defaultID;
		}
		return ResourceID;
	}

	/**
	 * 根据某些标识，获取资源ID
	 * 
	 * @param context
	 *            Context
	 * @param code
	 *            String
	 * @param type
	 *            String
	 * @return Integer It will be zero, if resource is not exist.
	 */
	public static Integer getResourceID(Context context, String code,
			String type) {
		// With 0 as the default, a missing resource returns 0.
		return ResourceUtils.getResourceID(context, code, type, 0);
	}

	/**
	 * 将 rgb rgba color 转换为 android 颜色
	 * 
	 * @param color
	 *            String
	 * @param defaultColor
	 *            int
	 * @return int
	 */
	public static int toAndroidColor(String color, int defaultColor) {

		if (StringUtil.isNotBlank(color)) {

			// The prefix check is case-sensitive. Any other text, such as "#FF0000", goes to
			// Color.parseColor, and a parse failure falls through to defaultColor.
			if (!color.startsWith("rgb")) {
				try {
					return Color.parseColor(color);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {

				String temp;

				try {
					int start = color.indexOf("(") + 1;
					int end = color.indexOf(")");
					if (start == -1 || end == -1) {
						return defaultColor;
					}
					temp = color.substring(start, end);
					String[] t2 = temp.split(",");


					// Four parts mean rgba, with alpha given as a fraction scaled to 0–255 and
					// truncated: "rgba(255,0,0,0.5)" gives alpha 127. An unparseable alpha means
					// 1.0 (255), and an unparseable channel means 255.
					if (t2.length == 4) {
						double g = NumberParser.parseDoubleString(t2[3], 1.0);
						int a = (int) (g * 255.0);
						return Color.argb(a,
								NumberParser.parseString(t2[0], 255),
								NumberParser.parseString(t2[1], 255),
								NumberParser.parseString(t2[2], 255));
					} else if (t2.length == 3) {
						// Three parts are opaque rgb. Any other part count returns defaultColor.
						return Color.argb(255,
								NumberParser.parseString(t2[0], 255),
								NumberParser.parseString(t2[1], 255),
								NumberParser.parseString(t2[2], 255));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}
		return defaultColor;
	}

}
