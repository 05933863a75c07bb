/*
 * Turns a URL sent by a web page into a call to a native feature, and passes the result back to
 * that page as JavaScript. doNext reads the query parameters and splits out the one named
 * "callback" from the rest. onNativeFuntion hands both to the subclass's doNativeFuntion along
 * with a callback object. When the subclass reports, callBack2Js builds a javascript: URL and
 * loads it into the same WebView. A result reaches the page only when the callback name and the
 * result text are both non-empty and the name matches the identifier pattern.
 */
package com.symetor.framework.ui.widget.webview.webapi;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.ui.widget.webview.webapi.callback.WebApiCallBack;
import com.symetor.framework.util.CcbLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * webView实现调用原生功能的抽象类，其它原生功能实现实现该类，并实现doNativeFuntion方法
 */
public abstract class CcbBaseWebApi implements CcbWebApiFuntionInterface {

	/**
	 * Built from the runtime class, so each subclass logs under its own simple name.
	 */
	protected String TAG = getClass().getSimpleName();

	/**
	 * Accepts only a dotted chain of JavaScript-style identifiers: "app.onVersion" matches, while
	 * "alert(1)" and "a..b" do not. The name is placed into script text unescaped, so anything
	 * else is refused.
	 */
	private static final Pattern CALLBACK_NAME_PATTERN =
			Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

	public CcbBaseWebApi() {

	}

	@Override
	public void doNext(Context context, String url, WebView webView) {
		MbsLogManager.logD("doNext():  context = "+context+", url = "+url+", webView = "+webView+",");
		Uri uri = Uri.parse(url);
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Stays empty when the URL has no callback key, and the result is then dropped in
		// onCallBack.
		String callback = "";
		// Keys are matched case-insensitively, and each name's first value is used. For example,
		// "?a=1&callback=cb&b=2" gives params {a=1, b=2} in URL order and callback "cb".
		for (String key:uri.getQueryParameterNames()) {
			if("callback".equalsIgnoreCase(key)){
				callback = uri.getQueryParameter(key);
			}else{
				params.put(key, uri.getQueryParameter(key));
			}
		}
		onNativeFuntion(context, url, webView, params, callback);
	}

	/**
	 * 调用原生功能
	 * 自行获取参数
	 * @param context
	 * @param webView
	 * @param params 参数
	 * @param callback 回调
	 */
	private void onNativeFuntion(final Context context,final String url,final WebView webView,
	                             Map<String, String> params,final String callback){
		MbsLogManager.logD("onNativeFuntion():  context = "+context+
				", url = "+url+
				", webView = "+webView+
				", params = "+params+
				", callback = "+callback+",");
		MbsLogManager.logD("onNativeFuntion(): call doNativeFuntion()");
		// The anonymous callback captures webView and callback, so the subclass can report
		// whenever it likes; if it never calls onCallBack, nothing is sent back.
		this.doNativeFuntion(context, url, webView, params, new WebApiCallBack() {

			@Override
			public void onCallBack(boolean isSuccess, String params) {
				MbsLogManager.logD("onNativeFuntion(): onCallBace():  isSuccess = " + isSuccess + ", params = "+params+",");
				// An empty result text is also dropped, even when a callback name exists.
				if(TextUtils.isEmpty(callback)||TextUtils.isEmpty(params)){
					CcbLogger.debug(TAG, "无回调方法或回调参数为空");
					CcbLogger.debug(TAG, "callback=" + callback);
					CcbLogger.debug(TAG, "params=" + params);
					return;
				}
				callBack2Js(webView, callback, isSuccess, params);
			}
		});
	}

	private void callBack2Js(WebView webView, String callBack, boolean isSuccess, String params) {
		MbsLogManager.logD("callBack2Js():  webView = "+webView
				+", callBack = "+callBack
				+", isSuccess = "+isSuccess
				+", params = "+params+",");
		if (callBack == null || !CALLBACK_NAME_PATTERN.matcher(callBack).matches()) {
			CcbLogger.debug(TAG, "回调方法名格式不正确，callback=" + callBack);
			return;
		}
		// Example: with callback "app.cb", true and {"data":"1.0"}, this gives
		// javascript:app.cb(true,{"data":"1.0"}). params is inserted as-is, so it must already be
		// a valid JavaScript expression such as JSON text.
		String url = String.format("javascript:%s(%s,%s)",
				callBack,
				String.valueOf(isSuccess),
				params
				);
		CcbLogger.debug(TAG, "callback2JS"+"，url=" + url);
		webView.loadUrl(url);
	}

	/**
	 * 原生方法功能
	 * @param context
	 * @param webView
	 * @param params 调用web发送的参数
	 * @param callBack 回调方法
	 */
	protected abstract void doNativeFuntion(Context context,String url, WebView webView, Map<String, String> params, WebApiCallBack callBack);
}
