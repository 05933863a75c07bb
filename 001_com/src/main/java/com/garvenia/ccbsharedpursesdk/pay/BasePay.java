/*
 * Base for payment flows: holds the calling activity and merchant parameter string, and routes
 * logging, loading-dialog and system-version calls through the CcbPayUtil singleton.
 */
package com.garvenia.ccbsharedpursesdk.pay;

import android.app.Activity;

import com.garvenia.ccbsharedpursesdk.util.CcbPayUtil;
import com.garvenia.ccbsharedpursesdk.util.SdkLogUtil;

public class BasePay {
	protected final String TAG = "CCB_SDK_LOG";
	protected Activity mActivity;
	protected String params;
	
	public void pay(){
		SdkLogUtil.i(TAG, "---商户串---"+params);
	}
	
	/**
	 * Starts with "&" so it can be appended straight onto the merchant string.
	 */
	protected String getPubParams() {
		return "&CCB_IBSVersion=V6"+"&APP_TYPE=1&SDK_VERSION=1.0&SYS_VERSION="+CcbPayUtil.getInstance().getSysVersion();
	}
	
	protected void showLoadingDialog(){
		CcbPayUtil.getInstance().showUILoadingDialog();
	}
	
	protected void dismissLoadingDialog() {
		CcbPayUtil.getInstance().dismissUILoadingDialog();
	}
}
