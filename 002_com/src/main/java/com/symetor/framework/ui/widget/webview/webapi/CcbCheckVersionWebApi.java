/*
 * Answers a page's version query by reading the version text and reporting it, wrapped in JSON,
 * through the callback.
 */
package com.symetor.framework.ui.widget.webview.webapi;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.symetor.framework.ui.widget.webview.webapi.callback.WebApiCallBack;
import com.symetor.framework.util.CcbUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查版本，获取版本号WEBAPI
 */
public class CcbCheckVersionWebApi extends CcbBaseWebApi {

	@Override
	public void doNativeFuntion(Context context, String url, WebView webView, Map<String, String> params, WebApiCallBack callBack) {
		try {
			String version = CcbUtils.getTecVersion();
			JSONObject result = new JSONObject();
			boolean isSuccess = false;
			// An empty version yields {"errorMsg":...} with isSuccess false; otherwise the result
			// is {"data":version} with true.
			if(!TextUtils.isEmpty(version)){
				result.put("data", version);
				isSuccess = true;
			} else {
				result.put("errorMsg", "获取版本信息错误");
			}

			// If a JSONException is thrown above, this call is skipped and the page gets no
			// answer.
			callBack.onCallBack(isSuccess, result.toString());
		}catch (JSONException e){
			e.printStackTrace();
		}
	}
}
