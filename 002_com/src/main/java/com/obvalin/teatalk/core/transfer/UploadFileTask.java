/*
 * Uploads one local file over HTTP on a background thread, resuming from a byte offset kept in
 * SharedPreferences under a per-file-id key. upload() builds the base URL, loads any saved offset,
 * then asks the server's check endpoint whether the file exists; a 200 reply reports completion
 * without sending data. Otherwise it POSTs the file from startPosition with a range parameter,
 * reporting progress, failure and completion through UploadListener. Failure and cancel save
 * currentLength for a later attempt, and completion deletes the saved state when one was loaded.
 * cancel() sets a volatile flag that the copy loop checks between chunks.
 */
package com.obvalin.teatalk.core.transfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.utils.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadFileTask {
	private final static String KEY_CURRENT_LENGTH = "currentLength";
	/**
	 * Local error codes are negative so they don't collide with the HTTP status codes passed to
	 * onFailed for non-200 replies.
	 */
	private final static int ERROR_CODE_USER_CANCEL = -100;
	private final static int ERROR_CODE_UPLOAD_FAILED = -101;
	private final static int ERROR_CODE_HTTP_FAILED = -102;

	public interface UploadListener {
		public void onProgress(String fileId, long currentLength, int percent);

		public void onFailed(String fileId, int errorCode, String errorMessage);

		public void onComplete(String fileId);
	}

	private UploadListener listener;
	private String fileId;
	private long fileSize;
	private String filePath;
	private boolean isTemp;
	private String status;
	private long endPosition;
	private int currentLength;
	private int startPosition;
	private int lastPercent;
	private String baseUrl;
	private boolean isComplete;
	/**
	 * Volatile because cancel() writes it on the caller's thread while the upload thread reads it
	 * in the copy loop.
	 */
	private volatile boolean isCancelled;
	private boolean isLoadFromCache;
	private boolean isEmotion;

	public UploadFileTask(String fileId, long fileSize, String filePath,
			boolean isTemp, UploadListener listener) {
		super();
		this.fileId = fileId;
		this.fileSize = fileSize;
		this.filePath = filePath;
		this.isTemp = isTemp;
		this.listener = listener;
		this.status = "";
		this.isEmotion = false;
		// Inclusive last byte index: for a 1000-byte file the range ends at 999.
		this.endPosition = fileSize - 1;

		Trace.T("new task. fileId:" + fileId + ", fileSize:" + fileSize
				+ ", filePath:" + filePath);
	}

	public void upload() {

		Trace.T("begin upload. fileId:" + fileId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Trace.T("Thread started. fileId:" + fileId);
				buildUrl();

				if (loadFromCache()) {
					// 如果已经上传完, 断点位置重置位0
					if (currentLength >= fileSize) {
						currentLength = 0;
					}
					// Without a saved offset startPosition keeps its default of 0, so the whole
					// file is sent.
					startPosition = currentLength;
				}

				// The existence check runs after the offset is loaded; any result but HTTP 200
				// falls through to a normal upload.
				if (checkFileExist()) {
					onFileExistOnServer();
					return;
				}

				doUploadFile();
			}
		}).start();
	}

	private void doUploadFile() {
		try {
			// 构造URL参数
			String url = baseUrl + "&range=" + startPosition + "-"
					+ endPosition;
			// 构造上传状态流
			if (status != null && !status.isEmpty()) {
				url += "&status=" + status;
			}
			// 临时文件标记
			if (isTemp) {
				url += "&is_temp=true";
			}
			// 表情文件标记
			if (isEmotion) {
				url += "&is_emotion=true";
			}

			Trace.T("request url:" + url);
			uploadByHttpURLConnection(url);

		} catch (Exception e) {
			e.printStackTrace();
			onFailed(ERROR_CODE_UPLOAD_FAILED, e.getMessage());
		}
	}

	/** 在上传文件前, 检查下服务器上是否已存在此文件 */
	private boolean checkFileExist() {
		// 构造url
		String url = CoreContext.getInstance().getSettingManager()
				.getCommonSetting().getFileServiceUrl();
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		// The single-argument URLEncoder.encode uses the platform default charset.
		url += "check?file_id=" + URLEncoder.encode(fileId) + "&file_size="
				+ fileSize;

		boolean ret = false;
		try {
			URL serverUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) serverUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30 * 1000);
			conn.addRequestProperty("token", CoreContext.getInstance()
					.getSettingManager().getUserSetting().getToken());

			Trace.T("Check the file exist request begin. fileId:" + fileId);
			int code = conn.getResponseCode();
			// Only the status code is needed, so the connection is closed before it is inspected.
			conn.disconnect();
			if (200 == code) {
				ret = true;
				Trace.T("File exist on server. fileId:" + fileId);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	private void onFileExistOnServer() {
		// Marks the whole file as sent before reporting completion.
		currentLength = (int) fileSize;
		onComplete();
	}

	private void uploadByHttpURLConnection(String url) {
		try {
			File fin = new File(filePath);
			String token = CoreContext.getInstance().getSettingManager()
					.getUserSetting().getToken();
			URL urlRelese = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlRelese
					.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("token", token);
			OutputStream out = conn.getOutputStream();
			int bytes = 0;

			// Counts only bytes sent in this request: resuming at 400 of 1000 ends the loop with
			// currentLength 600.
			currentLength = 0;
			try {
				FileInputStream fi = new FileInputStream(fin);
				try {
					// Positions the stream at the resume offset so the body matches the start of
					// the range parameter.
					fi.skip(startPosition);
					byte[] bufferOut = new byte[1024 * 4];
					while ((bytes = fi.read(bufferOut)) > 0) {
						// Returns without calling onFailed because cancel() has already reported
						// the cancellation and saved the offset.
						if (isCancelled) {
							conn.disconnect();
							return;
						}
						out.write(bufferOut, 0, bytes);
						currentLength += bytes;
						onProgress();
					}
				} finally {
					fi.close();
				}
			} finally {
				out.close();
			}

			int code = conn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == code) {
				onComplete();
			} else {
				// For a non-200 reply the body (error stream, or the input stream if that is null)
				// becomes the message, and the status code becomes errorCode.
				StringBuffer result = new StringBuffer();
				InputStream in = conn.getErrorStream();
				if (in == null) {
					in = conn.getInputStream();
				}
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "utf-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					result.append(line).append("\n");
				}
				reader.close();
				onFailed(code, result.toString());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// Connection and I/O errors report -102, while doUploadFile's own catch reports -101.
			onFailed(ERROR_CODE_HTTP_FAILED, ex.getMessage());
		}
	}

	private void buildUrl() {
		String url = CoreContext.getInstance().getSettingManager()
				.getCommonSetting().getFileServiceUrl();
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		url += "upload?file_id=" + URLEncoder.encode(fileId) + "&file_size="
				+ fileSize;
		this.baseUrl = url;
	}

	/**
	 * Repeated calls are ignored; the listener hears -100 at once on the calling thread, and the
	 * upload thread stops at its next chunk.
	 */
	public void cancel() {
		if (isCancelled) {
			return;
		}

		Trace.T("cancel fileId:" + fileId);
		isCancelled = true;

		saveCache();

		if (listener != null) {
			listener.onFailed(this.fileId, ERROR_CODE_USER_CANCEL,
					"user cancelled.");
		}
	}

	private void onFailed(int errorCode, String errorMessage) {
		Trace.T("onFailed fileId:" + fileId + ", errorCode:" + errorCode
				+ ", errorMessage:" + errorMessage);
		
		saveCache();
		if (listener != null) {
			listener.onFailed(this.fileId, errorCode, errorMessage);
		}
	}

	private void onProgress() {
		// For example, 2048 of 8192 bytes gives 25; the listener is called only when the whole
		// percent changes, so with lastPercent starting at 0 the first callback comes at 1%.
		int percent = (int) (currentLength * 1.0f / fileSize * 100);
		if (percent != lastPercent) {
			Trace.T("onProgress percent:" + percent + ", currentLength:"
					+ currentLength + ", fileSize:" + fileSize);
			if (listener != null) {
				listener.onProgress(this.fileId, currentLength, percent);
			}
			lastPercent = percent;
		}
	}

	private void onComplete() {
		isComplete = true;
		Trace.T("onComplete fileId:" + fileId);

		// Saved state is deleted only when this run loaded it; a run that started from 0 leaves
		// nothing to clear.
		if (isLoadFromCache) {
			deleteCache();
		}

		if (listener != null) {
			listener.onComplete(this.fileId);
		}
	}

	private void saveCache() {
		SharedPreferences.Editor editor = CoreContext.getInstance().getContext()
				.getSharedPreferences(getCacheKey(), Context.MODE_PRIVATE)
				.edit();
		editor.putLong(KEY_CURRENT_LENGTH, currentLength);
		// commit() writes synchronously, so the offset is stored before the listener is told of
		// the failure.
		editor.commit();
	}

	private boolean loadFromCache() {
		boolean ret = false;
		try {
			SharedPreferences sp = CoreContext.getInstance().getContext()
					.getSharedPreferences(getCacheKey(), Context.MODE_PRIVATE);
			currentLength = (int) sp.getLong(KEY_CURRENT_LENGTH, 0);
			// Only a positive stored offset counts as loaded; 0 or a missing key means a fresh
			// upload.
			if (currentLength > 0) {
				Trace.T("loadFromCache, load success. fileId:" + fileId);
				ret = true;
				isLoadFromCache = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private void deleteCache() {
		CoreContext.getInstance().getContext()
				.getSharedPreferences(getCacheKey(), Context.MODE_PRIVATE)
				.edit().clear().commit();

		// clear() empties the preferences but leaves the XML file, so the file under the app's
		// shared_prefs directory is deleted as well.
		String spFileName = "/data/data/"
				+ CoreContext.getInstance().getContext().getPackageName()
				+ "/shared_prefs";
		File spFile = new File(spFileName, getCacheKey() + ".xml");
		Trace.T("Delete file in SharedPreferences. fileId:" + fileId
				+ ", filePath:" + spFile.getPath());
		if (spFile.exists()) {
			spFile.delete();
		}
	}

	private String getCacheKey() {
		// One preferences file per file id, so each file id keeps its own offset.
		return "upload_file_" + this.fileId;
	}
}
