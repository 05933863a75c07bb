package com.garvenia.ccbsharedpursesdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.garvenia.ccbsharedpursesdk.message.CcbPayResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared state of the shared-purse SDK: the cached activity and result listener, the loading
 * dialog and the result messages (JSON with ERRCODE and ERRMSG).
 */
public class CcbPayUtil {
	private static volatile CcbPayUtil instance;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	protected final Map<String, Object> sdkCache = new HashMap<>();
	private ProgressDialog loadingDialog;

	public static CcbPayUtil getInstance() {
		if (instance == null) {
			synchronized (CcbPayUtil.class) {
				if (instance == null) {
					instance = new CcbPayUtil();
				}
			}
		}
		return instance;
	}

	/** Keys used: "activity" and "listener". */
	public void setSdkCache(String key, Object value) {
		sdkCache.put(key, value);
	}

	public String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public void showUILoadingDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) { // pay() may start on a worker thread; the dialog is the UI's
			MAIN.post(this::showUILoadingDialog);
			return;
		}
		Object cached = sdkCache.get("activity");
		if (!(cached instanceof Activity) || ((Activity) cached).isFinishing()) {
			return;
		}
		if (loadingDialog == null || loadingDialog.getOwnerActivity() != cached) {
			loadingDialog = new ProgressDialog((Activity) cached);
			loadingDialog.setOwnerActivity((Activity) cached);
			loadingDialog.setMessage("加载中...");
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	public void dismissUILoadingDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) { // queued after any show posted from a worker thread
			MAIN.post(this::dismissUILoadingDialog);
			return;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** The response succeeded when its SUCCESS field is "true". */
	public boolean isSuccess(JSONObject json) {
		return "true".equalsIgnoreCase(json.optString("SUCCESS"));
	}

	/** Sends {"ERRCODE":code,"ERRMSG":msg} to the cached listener, after closing the loading dialog. */
	public void onSendMessage(String code, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("ERRCODE", code);
			json.put("ERRMSG", msg);
		} catch (JSONException e) {
			SdkLogUtil.i("CCB_SDK_LOG", e.getMessage());
		}
		onSendResultMsg(json.toString());
	}

	/** Sends a server answer as it is to the cached listener, after closing the loading dialog. */
	public void onSendResultMsg(String result) {
		dismissUILoadingDialog();
		Object listener = sdkCache.get("listener");
		if (listener instanceof CcbPayResultListener) {
			((CcbPayResultListener) listener).sendMessage(result);
		}
	}
}
