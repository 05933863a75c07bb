/*
 * Static helpers shared across the package: hex encoding, JSON merging, recursive deletion and
 * file copying. There are also thin entry points for stored settings and preferences, and for
 * posting events and reports through MessageDispatcher. getClientId exposes the udid held by the
 * current UdidProvider.
 */
package com.galnolio.devicecheck;

import android.content.Context;

import com.bangcle.andJni.JniLib1653468037;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskUtils {

	public static String loadSettings() {
		return (String) JniLib1653468037.cL(97);
	}

	public static String readPref(Context context, String type) {
		return (String) JniLib1653468037.cL(context, type, 98);
	}

	/**
	 * 二进制码转换为十六进制字符串 例如：[19, 20, -32] -> "1314E0"
	 *
	 * @param b
	 *            二进制码
	 * @return 十六进制字符串
	 */
	public static String toHex(byte[] b) {
		// 用来将字节转换成 16 进制表示的字符
		final char[] digits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
				'F' };
		// String返回结果
		String result = null;
		try {
			final char[] chars = new char[2 * b.length];

			int j = 0;

			for (byte value : b) {
				// The 0x0F mask matters: -32 promotes to the int 0xFFFFFFE0, >>> 4 leaves
				// 0x0FFFFFFE, and masking gives 0xE, so the high digit is E. A null array makes
				// this throw, and the method then returns null.
				chars[j++] = digits[0x0F & (value >>> 4)];
				chars[j++] = digits[0x0F & value];
			}

			result = new String(chars);
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**
	 * 合并json格式数据
	 */
	public static synchronized JSONObject mergeJson(JSONObject base, JSONObject overwrite) {
		try {
			// Copies each key of overwrite into base, replacing existing values, and returns base
			// itself. A failure part way leaves the keys already copied in place.
			Iterator<String> keys = overwrite.keys();
			while (keys.hasNext()) {
				String finalKey = keys.next();
				base.put(finalKey, overwrite.get(finalKey));
			}
		} catch (JSONException ex) {
		}
		return base;
	}

	public static void warmUp(Context context) {
	    JniLib1653468037.cV(context, 99);
	}
	
	/**
	 * 删除dirPath文件夹及其子文件
	 */
	public static void deleteRecursive(String dirPath) {
		// Children are deleted depth-first before their directory, since a non-empty directory
		// cannot be deleted. Failures are ignored, and a missing path does nothing.
		File file = new File(dirPath);
		if (file.isFile()) {
			boolean b = file.delete();
			if (!b) {
				String f = file.getAbsolutePath() + " delete failed";
			}
		}
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error; the children are then skipped, and the
			// directory delete below fails without notice.
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File childFile : childFiles) {
					deleteRecursive(childFile.getAbsolutePath());
				}
			}
			boolean b = file.delete();
			if (!b) {
				String f = file.getAbsolutePath() + " delete failed";
			}

		}
	}
	
	/**
	 * 文件拷贝
	 */
	public static boolean copyFile(String srcPath, String dstPath) {
		boolean result = false;

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(dstPath);
			byte[] buffer = new byte[1024];
			int length = -1;

			// Copies until read returns -1 at end of stream. Any failure leaves result false,
			// possibly with a partial destination file.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			result = true;
		} catch (Exception e) {
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * The id this client is known by at the server: the device's udid, null before it is set up.
	 */
	public static String getClientId() {
		// Returns null until UdidProvider.instance has been assigned.
		UdidProvider provider = UdidProvider.instance;
		return provider != null ? provider.udid : null;
	}

	public static String loadStoredValue() {
		return (String) JniLib1653468037.cL(100);
	}

	/**
	 * 写入数据到Prefs
	 * @param context 上下文
	 * @param data data
	 */
	public static void writePref(Context context, String data) {
		JniLib1653468037.cV(context, data, 101);
	}

	/**
	 * Both send methods always return true, whatever post2 does. They differ only in the second
	 * argument to post2: 100 here and 101 for reports.
	 */
	public static boolean sendEvent(JSONObject eventJson) {
		MessageDispatcher.getInstance().post2(eventJson, 100);
		return true;
	}

	public static boolean sendReport(JSONObject json) {
		MessageDispatcher.getInstance().post2(json, 101);
		return true;
	}
}
