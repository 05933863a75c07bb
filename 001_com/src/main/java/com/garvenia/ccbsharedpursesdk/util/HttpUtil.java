package com.garvenia.ccbsharedpursesdk.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POSTs of the shared-purse SDK, run on a worker thread; the callback runs on the main
 * thread.
 */
public class HttpUtil {
	private static final int TIMEOUT = 30000;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface SendCallBack {
		void success(String result);

		void failed(Exception e);
	}

	/**
	 * Posts params (an already encoded "a=1&b=2" string) to url and hands the response body, read
	 * as UTF-8, to the callback; an HTTP status other than 200 is a failure.
	 */
	public static void httpSendPost(final String url, final String params, final SendCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = post(url, params);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.success(body);
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.failed(e);
						}
					});
				}
			}
		}).start();
	}

	static String post(String url, String params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write((params == null ? "" : params).getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("服务器返回错误（" + code + "）");
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
