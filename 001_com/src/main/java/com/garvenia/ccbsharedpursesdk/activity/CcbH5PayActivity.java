package com.garvenia.ccbsharedpursesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garvenia.ccbsharedpursesdk.util.CcbPayUtil;
import com.garvenia.ccbsharedpursesdk.util.SdkLogUtil;

import org.json.JSONObject;

/**
 * Shows the shared-purse pay page (extra "httpUrl"). When the page leads to an address carrying
 * the result (query parameter ERRCODE), the parameters go to the result listener as JSON and the
 * page closes; going back out of the page reports ERRCODE "1" (取消支付).
 */
public class CcbH5PayActivity extends Activity {
	private WebView webView;
	private ProgressBar progressBar;
	private boolean resultSent;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		webView = new WebView(this);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(false);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleResult(url);
			}
		});
		String httpUrl = getIntent().getStringExtra("httpUrl");
		SdkLogUtil.i("CCB_SDK_LOG", "---支付页面---" + httpUrl);
		if (TextUtils.isEmpty(httpUrl)) {
			sendResult("-1", "支付页面地址为空");
			finish();
			return;
		}
		webView.loadUrl(httpUrl);
	}

	private boolean handleResult(String url) {
		Uri uri = Uri.parse(url);
		if (uri.isHierarchical() && uri.getQueryParameter(resultParameter()) != null) {
			resultSent = true;
			sendPageResult(uri);
			finish();
			return true;
		}
		return false;
	}

	/** The query parameter whose presence marks the address that carries the result. */
	protected String resultParameter() {
		return "ERRCODE";
	}

	/** Hands the result address's query parameters to the result listener. */
	protected void sendPageResult(Uri uri) {
		JSONObject json = new JSONObject();
		try {
			for (String name : uri.getQueryParameterNames()) {
				json.put(name, uri.getQueryParameter(name));
			}
			if (!json.has("ERRMSG")) {
				json.put("ERRMSG", "");
			}
		} catch (Exception e) {
			SdkLogUtil.i("CCB_SDK_LOG", e.getMessage());
		}
		CcbPayUtil.getInstance().onSendResultMsg(json.toString());
	}

	private void sendResult(String code, String msg) {
		if (!resultSent) {
			resultSent = true;
			sendFailure(code, msg);
		}
	}

	/** Reports a page that could not be shown or was left (code "-1" or "1") to the result listener. */
	protected void sendFailure(String code, String msg) {
		CcbPayUtil.getInstance().onSendMessage(code, msg);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			sendResult("1", "取消支付");
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.destroy();
		}
		super.onDestroy();
	}
}
