/*
 * Routes links tapped inside an embedded web view and decorates each page once it loads.
 * shouldOverrideUrlLoading sends phone, SMS, mail and app-scheme links to other apps. Web links go
 * to a new tab through the listener, or through addOpenID, which asks getOauthService for an
 * openID and then loads or launches the extended link. onPageFinished stores the finished URL in
 * webUrl, injects scripts and a font-size call, and can post page timing with device data. webUrl
 * is the shared state: the constructor sets it, each finished page replaces it, and link routing
 * and addOpenID compare links against it.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.HostUtils;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.Utils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: DefaultX5ViewClient
 * </p>
 * <p>
 * Description: A WebViewClient for default web page.
 * </p>
 */
public class DefaultX5ViewClient extends WebViewClient implements View.OnClickListener {

	/**
	 * The view this client drives. A load error makes it visible, and the retry button reloads it.
	 */
	private WebView webView;

	/**
	 * URL of the last page that finished loading, or the starting URL until one finishes. Clicked
	 * links are compared with it to tell a new page from the current one, and isAppPage checks it
	 * before any openID is added.
	 */
	private String webUrl;

	/**
	 * Cleared whenever a web-scheme link reaches the routing branch of shouldOverrideUrlLoading.
	 */
	private boolean isNotOverride = true;

	/**
	 * When true, a link to a different page is handed to listener.onOpenUrlWithNewTab instead of
	 * loading here, but only once the current page has finished loading.
	 */
	private boolean needNewTab;

	/**
	 * Host callbacks. isLoadFinished is called with no null check whenever a web link differs from
	 * webUrl, so a null listener fails there.
	 */
	private IWebClientListener listener;

	/**
	 * Panel shown on load errors when there is no network. If it is non-null, it must contain
	 * button_try_again.
	 */
	private View webError;

	private IRetryClickListener retryClickListener;

	private Button retry;

	private Context context;

	/**
	 * Script text cached across all instances. It is built on the first readCydetiaJJS call and
	 * reused after that.
	 */
	private static String cydetiaJSStr;

	public DefaultX5ViewClient(WebView webView, String webUrl, boolean needNewTab, IWebClientListener listener,
			View webError, Context context) {
		this.webView = webView;
		this.webUrl = webUrl;
		this.needNewTab = needNewTab;
		this.listener = listener;
		this.webError = webError;
		this.context = context;

		// The retry button is wired only when an error panel exists. The findViewById result is
		// used directly, so the layout must hold that button.
		if (webError != null) {
			retry = (Button) webError.findViewById(R.id.button_try_again);
			retry.setOnClickListener(this);
		}
	}

	public static String readCydetiaJJS(Context context) throws IOException {
		// Reads the asset in 1024-byte chunks until read returns 0 or -1. For example, a 2500-byte
		// asset is read as 1024, 1024 and 452 bytes, then -1. The text is then framed by a
		// statement that creates a script element and one that appends it to the body.
		if (cydetiaJSStr == null) {
			InputStream in = context.getResources().getAssets().open("js/jdajiaAndroid.js");
			int MAX_BUFFER_SIZE = 1024;
			byte[] buf = new byte[MAX_BUFFER_SIZE];
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			while (true) {
				int count = in.read(buf);
				if (count <= 0) {
					// ByteArrayOutputStream.toString() decodes the bytes with the platform default
					// charset.
					cydetiaJSStr = "var newscript = document.createElement(\"script\");" + os.toString();
					cydetiaJSStr += "document.body.appendChild(newscript);";
					break;
				}
				os.write(buf, 0, count);
			}
		}
		return cydetiaJSStr;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
		WebResourceResponse webResourceResponse;
		// Puts a Referer holding the request URL's host into the map from getRequestHeaders,
		// creating a map when that is null. The response itself is left to the base class.
		Map<String, String> responseHeaders = request.getRequestHeaders();
		if (responseHeaders == null) {
			responseHeaders = new HashMap<String, String>(1);
		}
		responseHeaders.put("Referer", HostUtils.getHosts(request.getUrl().toString()));

		webResourceResponse = super.shouldInterceptRequest(webView, request);
		return webResourceResponse;

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String webLoc) {
		// An empty link is left to the base class.
		if (TextUtils.isEmpty(webLoc)) {
			return super.shouldOverrideUrlLoading(view, webLoc);
		}
		if (webLoc.toLowerCase().startsWith("tel://")) {
			String tel = webLoc.substring(6);
			IntentUtil.openDialIntent(context, tel);
			return true;
		} else if (webLoc.toLowerCase().startsWith("tel:")) {
			String tel = webLoc.substring(4);
			IntentUtil.openDialIntent(context, tel);
			return true;
		} else if (webLoc.toLowerCase().startsWith("smsto://")) {
			String smsto = webLoc.substring(8);
			this.smsto(smsto);
			return true;
		} else if (webLoc.toLowerCase().startsWith("sms://") || webLoc.toLowerCase().startsWith("smsto:")) {
			String smsto = webLoc.substring(6);
			this.smsto(smsto);
			return true;
		} else if (webLoc.toLowerCase().startsWith("sms:")) {
			String smsto = webLoc.substring(4);
			this.smsto(smsto);
			return true;
		} else if (webLoc.toLowerCase().startsWith("mailto://")) {
			String mailto = webLoc.substring(9);
			this.mailto(mailto);
			return true;
		} else if (webLoc.toLowerCase().startsWith("mailto:")) {
			String mailto = webLoc.substring(7);
			this.mailto(mailto);
			return true;
		} else if (webLoc.toLowerCase().startsWith("djapp")) {
			addOpenID(view, webLoc, context);
			return true;
		} else if (webLoc.toLowerCase().startsWith("weixin://")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(webLoc));
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		} else if (webLoc.toLowerCase().startsWith("ccbapp://")) {
			WebCommonUtil.overrideCcbWeb(context, webLoc);
			return true;
		} else if (webLoc.toLowerCase().startsWith("upwrp")) {
			return WebCommonUtil.overrideYunShanFu(context, webLoc);
		} else if (webLoc.toLowerCase().startsWith("http://") || webLoc.toLowerCase().startsWith("https://")
				|| webLoc.toLowerCase().startsWith("ftp://") || webLoc.toLowerCase().startsWith("cydetia")
				|| webLoc.toLowerCase().startsWith("djapp") || webLoc.toLowerCase().startsWith("file:///")) {
			isNotOverride = false;

			// A link equal to webUrl, or to webUrl plus a trailing "/", counts as the current page
			// and skips both the early-load and new-tab handling.
			if (webUrl != null && !webUrl.equals(webLoc) && !((webUrl + "/").equals(webLoc))) {
				// While the page is still loading, a link whose query has clientID but no openID
				// goes to addOpenID. Every other link loads normally.
				if (!listener.isLoadFinished()) {
					String query = UrlUtil.getQuery(webLoc);
					if (StringUtil.isNotBlank(query) && query.indexOf("openID") == -1 && query.indexOf("clientID") != -1) {
						addOpenID(view, webLoc, context);
						return true;
					} else {
						return super.shouldOverrideUrlLoading(view, webLoc);
					}
				}
				if (needNewTab) {
					String newUrl = webLoc;
					if (newUrl.startsWith("file:///")) {
						newUrl = newUrl.replaceFirst("file://", Configuration.getWebHost(context));
					}

					listener.onOpenUrlWithNewTab(newUrl);
					return true;
				}
			}

			// A different link that addOpenID takes over is consumed. Otherwise the base class
			// decides.
			if (!this.webUrl.equals(webLoc)) {
				if (addOpenID(view, webLoc, context)) {
					return true;
				}
			}
			return super.shouldOverrideUrlLoading(view, webLoc);
		} else {
			return true;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The error panel appears only when there is no network. The web view is made visible in
		// either case.
		if (!NetUtil.hasNetwork(context)) {
			if (webError != null) {
				webError.setVisibility(View.VISIBLE);
			}
		}
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onClick(View v) {
		// Retry hides the error panel and reloads the view, and only then notifies
		// retryClickListener.
		if (webView != null) {
			if (webError != null) {
				webError.setVisibility(View.GONE);
			}
			webView.setVisibility(View.VISIBLE);
			webView.reload();
		}
		if (retryClickListener != null) {
			retryClickListener.onRetryClicked();
		}
	}

	/**
	 * Notify the host application that a page has started loading. This method
	 * is called once for each main frame load so a page with iframes or
	 * framesets will call onPageStarted one time for the main frame. This also
	 * means that onPageStarted will not be called when the contents of an
	 * embedded frame changes, i.e. clicking a link whose target is an iframe.
	 *
	 * @param view
	 *            The WebView that is initiating the callback.
	 * @param url
	 *            The url to be loaded.
	 * @param favicon
	 *            The favicon for this page if it already exists in the
	 *            database.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
		// Cancelling makes a load with a certificate error fail instead of continuing.
		sslErrorHandler.cancel();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// msg stays "ok" unless injecting a script throws, and then it becomes "error". The map
		// reaches da.check as a JSON string.
		Map paramMap = new HashMap();
		paramMap.put("msg", "ok");
		try {
			view.loadUrl("javascript:" + readCydetiaJJS(context), null);
			// 输入模式1的情况加载此JS，模式2的情况不加载
			int mode = CacheAppData.readInt(context, "securityInputMode", 0);
			if (mode == 1) {
				view.loadUrl("javascript:" + DefaultWebViewClient.readInputJS(context), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			paramMap.put("msg", "error");
		}
		view.loadUrl("javascript:if(da){da.check('" + JSONUtil.toJSON(paramMap) + "')}", null);

		// Updated after injection, so later link routing and addOpenID compare against this page.
		webUrl = url;
		super.onPageFinished(view, url);

		boolean perfSwitch = Configuration.isSupport(context, R.string.perfStatSwitch);
		// Timing is gathered only when the switch is on and the API level is 19 or higher, since
		// evaluateJavascript needs 19. The script's last expression, window.timing.getTimes(),
		// comes back as a JSON string.
		if (perfSwitch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 获取网页性能数据的js
			String js = "(function(window){'use strict';window.timing=window.timing||{getTimes:function(opts){var performance=window.performance||window.webkitPerformance||window.msPerformance||window.mozPerformance;if(performance===undefined){return false}var timing=performance.timing;var api={};opts=opts||{};if(timing){if(opts&&!opts.simple){for(var k in timing){if(isNumeric(timing[k])){api[k]=parseFloat(timing[k])}}}if(api.firstPaint===undefined){var firstPaint=0;if(window.chrome&&window.chrome.loadTimes){firstPaint=window.chrome.loadTimes().firstPaintTime*1e3;api.firstPaintTime=firstPaint-window.chrome.loadTimes().startLoadTime*1e3}else if(typeof window.performance.timing.msFirstPaint===\"number\"){firstPaint=window.performance.timing.msFirstPaint;api.firstPaintTime=firstPaint-window.performance.timing.navigationStart}if(opts&&!opts.simple){api.firstPaint=firstPaint}}api.loadTime=timing.loadEventEnd-timing.fetchStart;api.domReadyTime=timing.domComplete-timing.domInteractive;api.readyStart=timing.fetchStart-timing.navigationStart;api.redirectTime=timing.redirectEnd-timing.redirectStart;api.appcacheTime=timing.domainLookupStart-timing.fetchStart;api.unloadEventTime=timing.unloadEventEnd-timing.unloadEventStart;api.lookupDomainTime=timing.domainLookupEnd-timing.domainLookupStart;api.connectTime=timing.connectEnd-timing.connectStart;api.requestTime=timing.responseEnd-timing.requestStart;api.initDomTreeTime=timing.domInteractive-timing.responseEnd;api.loadEventTime=timing.loadEventEnd-timing.loadEventStart}return api},printTable:function(opts){var table={};var data=this.getTimes(opts)||{};Object.keys(data).sort().forEach(function(k){table[k]={ms:data[k],s:+(data[k]/1e3).toFixed(2)}});console.table(table)},printSimpleTable:function(){this.printTable({simple:true})}};function isNumeric(n){return!isNaN(parseFloat(n))&&isFinite(n)}if(typeof module!=='undefined'&&module.exports){module.exports=window.timing}})(typeof window!=='undefined'?window:{});window.timing.getTimes()";
			// 执行js获数据
			view.evaluateJavascript(js, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					commitPerformanceInfo(value);
				}
			});
		}

		// 修改字体
		Map fontSizeMap = Utils.getFontSizeLevelMap(context, null);
		// The font-size levels are serialized to JSON and passed to the page's ccbChangeFontSize,
		// which the page must define.
		String fontSizeStr = JSONUtil.toJSON(fontSizeMap);
        view.evaluateJavascript("javascript:ccbChangeFontSize('" + fontSizeStr + "')", null);
	}

	private void commitPerformanceInfo(String value) {
		// The callbacks only call their super methods, so the outcome of the upload changes
		// nothing here.
		Map param = buildPerformanceParam(value);
		ServiceFactory.getPerformanceService(context).commitPerformanceData(param, new DataCallbackHandler<Void, Void, Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				super.onSuccess(aVoid);
			}

			@Override
			public void onError(AppException e) {
				super.onError(e);
			}

			@Override
			public void onCanceled() {
				super.onCanceled();
			}
		});
	}

	private Map buildPerformanceParam(String value) {
		// Builds four sections: deviceInfo, extendedInfo, timing and memoryInfo. requestUrl reads
		// webUrl at the moment the callback runs.
		String deviceVersion = Build.VERSION.RELEASE;
		String version = PhoneUtil.getAppVersion(context);
		String deviceType = Build.MODEL;
		String appBundleId = context.getString(R.string.packageName);
		String deviceName = Build.BRAND;
		Map deviceInfo = new HashMap();
		deviceInfo.put("deviceVersion", deviceVersion);
		deviceInfo.put("appVersionString", version);
		deviceInfo.put("deviceType", deviceType);
		deviceInfo.put("appBundleId", appBundleId);
		deviceInfo.put("deviceName", deviceName);

		String communityId = DJCacheUtil.readCommunityID();
		String personId = DJCacheUtil.readPersonID();
		String currentView = "WebFragment";
		String requestUrl = webUrl;
		Map extendedInfo = new HashMap();
		extendedInfo.put("communityId", communityId);
		extendedInfo.put("personId", personId);
		extendedInfo.put("currentView", currentView);
		extendedInfo.put("requestUrl", requestUrl);
		extendedInfo.put("personName", DJCacheUtil.read("personName"));

		// The timing JSON from getTimes, an object of numeric fields, is parsed into a map. A
		// parse failure is whatever JSONUtil does.
		Map timing = JSONUtil.parseJSON(value, Map.class);

		Map memoryInfo = new HashMap();
		// Memory info is sent as a string by concatenating it with "".
		String currentMemoryInfo = "" + PhoneUtil.getCurrentMenmoryInfo(context);
		memoryInfo.put("currentMemoryInfo", currentMemoryInfo);

		Map param = new HashMap();
		param.put("deviceInfo", deviceInfo);
		param.put("extendedInfo", extendedInfo);
		param.put("timing", timing);
		param.put("memoryInfo", memoryInfo);

		return param;
	}

	/**
	 * A blank target shows a toast. Otherwise the text before the first ":" is the number and the
	 * rest is the body, so "123:hi" gives number "123" and body "hi". With no colon, the body is
	 * null.
	 */
	private void smsto(String smsto) {
		if (StringUtil.isBlank(smsto)) {
			ToastUtil.showMessage(context, context.getResources().getString(R.string.default_web_url_error));
			return;
		}
		int i = smsto.indexOf(":");
		if (i != -1) {
			IntentUtil.smsToSomeOne(context, smsto.substring(0, i), smsto.substring(i + 1));
			return;
		}
		IntentUtil.smsToSomeOne(context, smsto, null);
	}

	private void mailto(String mailto) {
		if (StringUtil.isBlank(mailto)) {
			ToastUtil.showMessage(context, context.getResources().getString(R.string.default_web_email_error));
			return;
		}
		String[] araddress = null;
		String arcc = null;
		String arbcc = null;
		String arsubject = null;
		String arbody = null;
		// Splits at the first "?": the addresses before it are split on ";", and the pairs after
		// it on "&". For example, "a;b?subject=Hi%20there&cc=c" gives addresses [a, b], subject
		// "Hi there" and cc "c". A pair with no "=" is skipped, unknown keys are ignored, and a
		// repeated key keeps its last value.
		int i = mailto.indexOf("?");
		if (i != -1) {
			String[] mailtos = mailto.split("\\?", 2);
			araddress = mailtos[0].split(";");
			String[] oterInfos = mailtos[1].split("&");
			for (String string : oterInfos) {
				String[] str = string.split("=", 2);
				if (str.length < 2) {
					continue;
				}
				str[1] = Uri.decode(str[1]);
				if ("cc".equals(str[0])) {
					arcc = str[1];
				} else if ("bcc".equals(str[0])) {
					arbcc = str[1];
				} else if ("bcc".equals(str[0])) {
					arbcc = str[1];
				} else if ("subject".equals(str[0])) {
					arsubject = str[1];
				} else if ("body".equals(str[0])) {
					arbody = str[1];
				}
			}
		} else {
			araddress = mailto.split(";");
		}
		// The first argument is always passed as an empty string.
		IntentUtil.mailToSomeOne(context, "", araddress, arcc, arbcc, arsubject, arbody);
	}

	/**
	 * Returns false when the link has no query, the query lacks clientID, or webUrl is not an app
	 * page. It also returns false when the link already has an openID, handling a djapp link with
	 * a listener immediately. It returns true only after it starts the asynchronous openID
	 * request, so the caller cancels the current navigation and the callback finishes it later.
	 */
	public Boolean addOpenID(WebView view, String webLoc, Context context) {
		Logger.D(DefaultWebViewClient.class.getSimpleName(), "" + webLoc);
		Boolean b = false;
		if (!StringUtil.isNotBlank(UrlUtil.getQuery(webLoc)) //
				|| UrlUtil.getQuery(webLoc).indexOf("clientID") == -1 || !isAppPage(webUrl)) {
			return b;
		}
		try {
			String[] strs = UrlUtil.getQuery(webLoc).split("&");
			String openID = null;
			String clientID = null;
			for (String str : strs) {
				// Keys are matched by substring, and only pairs that split into exactly two parts
				// count. "clientID=abc" gives "abc", while "clientID=" or a value holding "=" is
				// ignored.
				if (str.indexOf("clientID") != -1 && str.split("=").length == 2) {
					clientID = str.split("=")[1];
				}
				if (str.indexOf("openID") != -1 && str.split("=").length == 2) {
					openID = str.split("=")[1];
				}
			}
			if (!StringUtil.isBlank(openID)) { // openId 不为空 ， 不拼接
				if (webLoc != null && webLoc.startsWith("djapp") && listener != null) {
					afterAddOpenID(context, view, webLoc);
				}
			} else {
				String personID = DJCacheUtil.readPersonID();
				if (!StringUtil.isBlank(openID)) {
					afterAddOpenID(context, view, webLoc + openID);
				} else {
					// The request is sent with the cached token, person ID and clientID. When it
					// returns, the callback loads or launches the link.
					ServiceFactory.getOauthService(context).oauth(DJCacheUtil.readToken(), personID, clientID, new DefaultDataCallbackHandler<Void, Void, OpenToken>() {

						@Override
						public void onSuccess(OpenToken openToken) {
							String afterStr = "";
							// Parameters are appended with "&" because the check above guarantees
							// a query. For example, "p?clientID=c" becomes
							// "p?clientID=c&openID=…&cydetia_rand=…" and so on, ending with
							// companyID.
							if (openToken != null) {
								afterStr += "&openID=" + openToken.getOpenID();
								afterStr += "&cydetia_rand=" + openToken.getCydetia_rand();
								afterStr += "&cydetia_signature=" + openToken.getCydetia_signature();
								afterStr += "&cydetia_timestamp=" + openToken.getCydetia_timestamp();
								afterStr += "&companyID=" + DJCacheUtil.readCommunityID();
								afterStr = webLoc + afterStr;
							} else {
								afterStr = webLoc;
							}

							afterAddOpenID(context, view, afterStr);
						}

						@Override
						public void onError(AppException e) {
							// On failure, the original link is still loaded or launched.
							afterAddOpenID(context, view, webLoc);
						}
					});
				}
				b = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/** The member's openID is given only to links of the app's own pages: its web host or a local page. */
	private boolean isAppPage(String url) {
		return url != null && (url.startsWith("file://") || com.cydetia.mobile.android.tools.UrlUtil
				.hasSimilarHost(Collections.singletonList(Configuration.getWebHost(context)), url));
	}

	private void afterAddOpenID(Context context, WebView view, String webLoc) {
		// A djapp link with a listener starts an external activity and then asks the listener to
		// go back, even if starting failed. Any other link loads in the given view.
		if (webLoc.startsWith("djapp") && listener != null) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(webLoc));
				context.startActivity(intent);
			} catch (Exception e) {
				ToastUtil.showMessage(context, "跳转失败，请联系管理员");
			}
			listener.windowGoBack();
		} else {
			view.loadUrl(webLoc, null);
		}
	}

	public void setRetryClickListener(IRetryClickListener retryClickListener) {
		this.retryClickListener = retryClickListener;
	}

	public static interface IRetryClickListener {
		/**
		 * Event of clicking "Retry" button of webError which shows loading is
		 * error.
		 */
		public void onRetryClicked();
	}

	/**
	 * Host side of the client. isLoadFinished is polled during link routing, and the other two
	 * methods carry out the new-tab and go-back actions.
	 */
	public static interface IWebClientListener {

		/**
		 * Load another url in another Tab(the parameter "needNewTab" is true).
		 */
		public void onOpenUrlWithNewTab(String url);

		/**
		 * Event of clicking "goBack" button.
		 */
		public void windowGoBack();

		/**
		 * Check webview is or not load finished.
		 * 
		 * @return True if it is loaded successfully, while false.
		 */
		public boolean isLoadFinished();
	}
}
