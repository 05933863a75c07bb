/*
 * Runs a two-request payment once activity and merchant string are checked. The merchant string
 * plus public fields is POSTed to Constant.HTTPURL. A successful reply's PAYURL is then POSTed as
 * its own base and query, and that reply's QRURL opens CcbH5PayActivity. Failures go to
 * CcbPayUtil's onSendMessage, or onSendResultMsg with the raw reply. Builder gathers activity,
 * string and listener, and construction caches the activity and listener in CcbPayUtil.
 */
package com.garvenia.ccbsharedpursesdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garvenia.ccbsharedpursesdk.activity.CcbH5PayActivity;
import com.garvenia.ccbsharedpursesdk.constant.Constant;
import com.garvenia.ccbsharedpursesdk.message.CcbPayResultListener;
import com.garvenia.ccbsharedpursesdk.util.CcbPayUtil;
import com.garvenia.ccbsharedpursesdk.util.HttpUtil;
import com.garvenia.ccbsharedpursesdk.util.SdkLogUtil;

import org.json.JSONObject;

public class CcbSharedPursePay extends BasePay{
	@Override
	public void pay() {
		super.pay();
		showLoadingDialog();
		if (super.mActivity == null) {
			CcbPayUtil.getInstance().onSendMessage("-1","传入SDK的Activity不能为空!");
			return;
		}
		if (TextUtils.isEmpty(super.params)) {
			CcbPayUtil.getInstance().onSendMessage("-1","传入SDK的商户串不能为空!");
	        return;
		}
		getPayUrlReq();
	}
	
	private void getPayUrlReq() {
		// Overwrites the stored string, so the log line and the body both carry the public fields,
		// e.g. "A=1" becomes "A=1&CCB_IBSVersion=V6&APP_TYPE=1&SDK_VERSION=1.0&SYS_VERSION=..." .
		super.params = params + getPubParams();
		SdkLogUtil.i(TAG, "---530551请求URL---"+Constant.HTTPURL+"?"+params);
		HttpUtil.httpSendPost(Constant.HTTPURL, params, new HttpUtil.SendCallBack() {
			@Override
			public void success(String result) {
				SdkLogUtil.i(TAG, "---530551请求结果---"+result);
				if (TextUtils.isEmpty(result)) {
					CcbPayUtil.getInstance().onSendMessage("","交易请求失败，参考码:530551.返回报文为空。");
					return;
				}
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					// isSuccess decides the branch; otherwise the whole raw reply, not a parsed
					// field, is handed to onSendResultMsg.
					if (CcbPayUtil.getInstance().isSuccess(jsonObj)) {
						String payUrl = jsonObj.getString("PAYURL");
						submitPayUrl(payUrl);
					}else{
						dismissLoadingDialog();
						CcbPayUtil.getInstance().onSendResultMsg(result);
					}
				} catch (Exception e) {
					SdkLogUtil.i(TAG+"---解析530551结果信息有误---", e.getMessage());
					CcbPayUtil.getInstance().onSendMessage("-1","交易请求异常："+e.getMessage());
				}
			}
			@Override
			public void failed(Exception e) {
				SdkLogUtil.i(TAG, "---530551请求有误---"+e.getMessage());
				CcbPayUtil.getInstance().onSendMessage("-1","交易请求异常："+e.getMessage());
			}
		});
	}
	
	private void submitPayUrl(final String payUrl){
		SdkLogUtil.i(TAG, "---PAYURL---"+payUrl);
		// "[?]" matches a literal question mark, so "host/path?a=1" yields "host/path" as endpoint
		// and "a=1" as body. With no "?", array[1] throws inside the caller's try and is reported
		// as a request exception.
		String[] array = payUrl.split("[?]");
		HttpUtil.httpSendPost(array[0], array[1], new HttpUtil.SendCallBack() {
			@Override
			public void success(String result) {
				SdkLogUtil.i("---qrUrl请求结果---"+result);
				if (TextUtils.isEmpty(result)) {
					CcbPayUtil.getInstance().onSendMessage("-1","交易请求失败，报文返回为空。");
					return;
				}
				try {
					// Dismissed before parsing, so the dialog is gone on both the page-open and
					// error-report paths of this try.
					dismissLoadingDialog();
					JSONObject jsonObj = new JSONObject(result);
					if (CcbPayUtil.getInstance().isSuccess(jsonObj)) {
						String qrUrl = jsonObj.getString("QRURL");
						// Starts the page from the Builder's activity, passing the QR address
						// under the extra key "httpUrl".
						Intent intent = new Intent(mActivity, CcbH5PayActivity.class);
						intent.putExtra("httpUrl", qrUrl);
						mActivity.startActivity(intent);
					}else{
						CcbPayUtil.getInstance().onSendResultMsg(result);
					}
				} catch (Exception e) {
					SdkLogUtil.i(TAG+"---解析qrUrl结果信息有误---", e.getMessage());
					CcbPayUtil.getInstance().onSendMessage("-1","支付页面加载有误，错误信息:"+e.getMessage());
				}
			}
			@Override
			public void failed(Exception e) {
				SdkLogUtil.i(TAG, "---二维码信息请求异常---"+e.getMessage());
				CcbPayUtil.getInstance().onSendMessage("-1","支付页面加载有误："+e.getMessage());
			}
		});
	}
	
	/**
	 * Caches under the keys "activity" and "listener"; a listener never set is cached as null.
	 */
	public CcbSharedPursePay(Builder builder){
		super.params = builder.params;
		super.mActivity = builder.activity;
		CcbPayUtil.getInstance().setSdkCache("activity", builder.activity);
		CcbPayUtil.getInstance().setSdkCache("listener", builder.listener);
	}
	
	public static class Builder {
		private String params;
		private Activity activity;
		private CcbPayResultListener listener = null;
		
		public Builder setListener(CcbPayResultListener listener) {
			this.listener = listener;
			return this;
		}
		
		public Builder setParams(String param) {
			this.params = param;
			return this;
		}
		
		public Builder setActivity(Activity activity) {
			this.activity = activity;
			return this;
		}
		
		/**
		 * Returns the base type, so callers start the flow with pay().
		 */
		public BasePay build() {
			return new CcbSharedPursePay(this);
		}
	}
}
