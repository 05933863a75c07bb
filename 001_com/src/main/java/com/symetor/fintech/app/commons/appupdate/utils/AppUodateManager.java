/*
 * Lazily created singleton that holds one AppUodateListener for update errors; each new
 * registration replaces the previous listener.
 */
package com.symetor.fintech.app.commons.appupdate.utils;

import android.content.Context;

/**
 * 应用内更新
 */
public class AppUodateManager {

	private static AppUodateManager appUodateManager;
	public static Context mContext;
	private AppUodateListener listener;


	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test keeps two threads from each creating one.
	 */
	public static AppUodateManager getInstance() {
		if (appUodateManager == null) {
			synchronized (AppUodateManager.class) {
				if (appUodateManager == null) {
					appUodateManager = new AppUodateManager();
				}
			}
		}
		return appUodateManager;
	}


	public void setListener(AppUodateListener listener) {
		this.listener = listener;
	}

	public AppUodateListener getListener() {
		return listener;
	}


	/**
	 * 注册更新错误回调
	 */
	public void appUodateErrorResult(AppUodateListener listener) {
		// A null listener is ignored here, so this cannot clear the registration, although
		// setListener accepts null.
		if (listener != null) {
			AppUodateManager.getInstance().setListener(listener);
		}
	}

}
