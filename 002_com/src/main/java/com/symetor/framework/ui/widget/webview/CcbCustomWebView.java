/*
 * Wraps a WebView with a progress bar and an optional animated close button, and connects pages to
 * native code. Construction inflates the layout, configures the WebView settings, builds a custom
 * user-agent header kept in agentMap, and registers the view client, the chrome client and three
 * JavaScript bridges. Pages load through load, which sends agentMap as extra request headers. They
 * can also load through post, which sends a form POST on a background task, copies the response's
 * Set-Cookie headers into the WebView cookie store, and then shows the body or loads the redirect
 * target. Detaching from the window releases the WebView unless auto release was turned off.
 */
package com.symetor.framework.ui.widget.webview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.symetor.cloudauthentication.R;
import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.AsyncTaskExecutor;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.crop.CcbCropHelper;
import com.symetor.framework.crop.ICcbCropListener;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.webview.interceptImpl.CcbInterceptImpl;
import com.symetor.framework.util.CcbDialogUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.UiTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CcbCustomWebView extends FrameLayout {

	private static final String TAG = "CcbCustomWebView";
	private String mUrl;
	private String mTitle = "";
	private ProgressBar mProgressBar;
	/**
	 * Public, and set to null by releaseWebView; load, post and onBackPressed dereference it, so
	 * they must not run after release.
	 */
	public CcbWebView mCcbWebView;
	/**
	 * Matches both the bar's maximum and the top value WebChromeClient reports for progress.
	 */
	private int MAX_PROGRESS = 100;
	private boolean mShowTitle = true;
	/**
	 * Header name to value map sent with every load call; it is exposed through getAgentMap, so
	 * entries callers add later also go out with later loads.
	 */
	private Map<String, String> agentMap;
	/**
	 * When true, onDetachedFromWindow tears the WebView down; set it false when the view may be
	 * detached and reattached.
	 */
	private boolean isAutoReleaseWebView = true;
	private boolean isAloneClossBtn = false;
	private boolean isFullScreen = false;
	private Button aloneClossBtn;
	/**
	 * Only set when the constructing context is a CcbActivity and null otherwise; the bridges and
	 * the close button pass it on as is.
	 */
	private CcbActivity activity;
	/**
	 * When true, b2c broadcasts a stop action and tags the order info; set through setFromCycle.
	 */
	private boolean isFromCycle = false;
	
	public CcbCustomWebView(Context context) {
		super(context);
		initialize(context);
	}

	public CcbCustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public CcbCustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public Map<String, String> getAgentMap() {
		return agentMap;
	}

	private void initialize(Context context){
		agentMap = new HashMap<String, String>();
		// Wrapped because the map is read by load on the UI thread and can be changed from any
		// thread through getAgentMap.
		agentMap = Collections.synchronizedMap(agentMap);
		if(context != null && context instanceof CcbActivity){
			activity = (CcbActivity) context;
		}
		inflate(context, R.layout.ccb_custom_webview, this);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mProgressBar.setMax(MAX_PROGRESS);
		
		mCcbWebView = (CcbWebView) findViewById(R.id.webview);
		
		aloneClossBtn = (Button) findViewById(R.id.btn_alone_close);
		// Skin-tinted close background, replaced by a red-tinted one just below when a close
		// listener is registered.
		aloneClossBtn.setBackgroundDrawable(CcbSkinColorTool.getInstance().changeDrawableColor(getResources().getDrawable(R.mipmap.webview_close_btn_bg)));
		if(CcbWebViewHelper.getInstance().getCcbWebViewCloseListener() != null){
			aloneClossBtn.setBackgroundDrawable(CcbSkinColorTool.getInstance().changeDrawableColor(getResources().getDrawable(R.mipmap.webview_close_btn_bg), Color.RED));
		}
		
		WebSettings webSettings = mCcbWebView.getSettings();

		// Set webview scroll bar display properties
		mCcbWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// File-URL universal access (API 16+) and always-allowed mixed content (API 21+) are only
		// set on platforms where these methods exist.
		if(Build.VERSION.SDK_INT >= 16){
			webSettings.setAllowUniversalAccessFromFileURLs(true);
		}
		if(Build.VERSION.SDK_INT >= 21){
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);
		// Set web page support js script page
		webSettings.setJavaScriptEnabled(true);
		// Enable or disable support for zooming, default is true
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(true);
		// Zoom pages out to fit the screen width when loaded
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);

		// get User-Agent
		String userAgent = getWebViewUserAgent();
		// Stored before any page loads, so the first load already carries this header.
		agentMap.put("CCBWebView-User-Agent", userAgent);
		mCcbWebView.setWebViewClient(mWebViewClient);
		mCcbWebView.setWebChromeClient(mWebChromeClient);
		
		// Pages reach the three bridge objects as the JavaScript globals mbcpay, mbcjump and
		// mbspay; renaming them breaks existing page calls.
		mCcbWebView.addJavascriptInterface(new CallJSObject(), "mbcpay");
		mCcbWebView.addJavascriptInterface(new CallActivity(), "mbcjump");
		mCcbWebView.addJavascriptInterface(new CallPayJs(), "mbspay");
	}
	
	/**
	 * Hands the url to the first registered interceptor whose prefix matches it.
	 * @param url the url being loaded
	 * @return true if an interceptor handled the url
	 */
	private boolean doIntercept(String url){
		Map<String, CcbInterceptImpl> map = CcbWebViewHelper.getInstance().getInterceptMap();
		// Keys are tried in the map's own iteration order, so when two keys could match, which one
		// handles the url depends on the map implementation.
		Iterator<String> it = map.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			// The url is matched against the key only in all lower case or all upper case; for a
			// key "Tel:", "tel:123" and "TEL:123" match but "Tel:123" does not.
			if(url.startsWith(key.toLowerCase()) || url.startsWith(key.toUpperCase())){
				// A handler that returns normally claims the url; if it throws, the error is
				// logged, the break ends the loop and the url counts as not intercepted, so later
				// keys are never tried.
				try {
					map.get(key).doIntercept(getContext(), url, mCcbWebView);
					return true;
				} catch (Exception e) {
					MbsLogManager.logE(e.toString());
				}
				break;
			}
		}
		return false;
	}
	
	private String getWebViewUserAgent(){
		StringBuilder sb = new StringBuilder();
		sb.append("CCBWebView/*/Android/*/");
		sb.append("Android " + android.os.Build.VERSION.RELEASE);
		sb.append("/*");
		sb.append("/");
		sb.append(CcbGlobal.CCB_MBC_VERSION);
		sb.append("/*");
		sb.append("/");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		sb.append(dm.widthPixels + "*" + dm.heightPixels);
		MbsLogManager.logI("[------------WebViewUserAgent-------------]"+sb.toString());
		return sb.toString();
	}
	
	/**
	 * Access to internet resources
	 */
	public void load(String url) {
		MbsLogManager.logI("------------WebViewActivity.load url="+url);
		// The second argument is sent as extra HTTP headers, so each page loaded here carries the
		// CCBWebView-User-Agent header; javascript: urls go through this same call.
		mCcbWebView.loadUrl(url, agentMap);
	}
	
	/**
	 * Appends the user-agent as a query parameter, joining with "&" when UiTool.isWen reports true
	 * for the url and with "?" otherwise.
	 */
	private String getPostUrl(String url){
		StringBuffer postUrlStr = new StringBuffer();
		postUrlStr.append(url == null ? "" : url);
		if(UiTool.isWen(url)){
			postUrlStr.append("&");
		}else{
			postUrlStr.append("?");
		}
		postUrlStr.append("CCBWebView-User-Agent").append("=").append(getWebViewUserAgent());
		
		return postUrlStr.toString();
	}
	
	/**
	 * Splits the url with UiTool into its base and its query, resends the query as a form POST
	 * body off the UI thread, and then shows the result in the WebView. A null url is treated as
	 * empty.
	 */
	public void post(String urlStr) {
		if(urlStr == null)
			urlStr = "";
		MbsLogManager.logI("------------WebViewActivity.post url="+urlStr);
		final String postUrl = UiTool.dealUrlStart(urlStr);
		String params = UiTool.dealUrlEnd(urlStr);
		HashMap<String, String> map = UiTool.getParams(params);
		
		// values that already contain '%' are treated as encoded
		final StringBuilder sb = new StringBuilder();
		Iterator<String > it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			sb.append(key);
			sb.append("=");
			String value = map.get(key);
			if(value == null)
				value = "";
			// A value such as "%E4" is taken as already encoded and copied unchanged; others are
			// UTF-8 form-encoded, so "a b" becomes "a+b". Parameter order follows the HashMap, not
			// the original url.
			if(value.contains("%")){
				sb.append(value);
			}
			else{
				try {
					value = URLEncoder.encode(value, "utf-8");
					sb.append(value);
				} catch (UnsupportedEncodingException e) {
					sb.append(value);
					e.printStackTrace();
				}
			}
			sb.append("&");
		}
		try {
			//去掉最后的“&”
			String paramsStr = sb.toString();
			// Each pair is written with a trailing "&", so only the last one is removed:
			// "a=1&b=2&" becomes "a=1&b=2".
			if(!TextUtils.isEmpty(paramsStr)){
				if (paramsStr.endsWith("&")){
					sb.deleteCharAt(sb.length() - 1);
				}
			}
			// Read before the task starts, so the background request reuses the WebView's own
			// user-agent without touching the WebView from that thread.
			final String userAgentStr = mCcbWebView.getSettings().getUserAgentString();
			AsyncTaskExecutor.getInstance().execute(new AsyncTask(new RunUiThreadResultListener(CcbActivityManager.getInstance().getTopActivity()) {
				@Override
				public void onResult(Object result, Exception exception) {
					// A String result is the response body, shown with postUrl as base so relative
					// links and resources resolve against the posted address; a Map result holds
					// the redirect target under "url", which is loaded normally so the cookies
					// saved for it are sent.
					try {
						if (result != null && result instanceof String) {
							mCcbWebView.loadDataWithBaseURL(postUrl, (String) result, "text/html", "utf-8", null);
						} else if (result != null && result instanceof Map) {
							load(((Map<String, String>)result).get("url"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, true) {
				@Override
				protected Object doInBackground() throws TransactionException {
					try {
						URL url = new URL(postUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
						conn.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
						conn.setRequestProperty("User-Agent", userAgentStr);
						conn.setRequestProperty("Accept-Charset", "GBK,utf-8,ZHS16GBK;q=0.7,*;q=0.3");
						conn.setRequestProperty("CCBWebView-User-Agent", getWebViewUserAgent());
						// Redirects are not followed here, so a 301 or 302 can be turned into an
						// ordinary WebView load that carries the stored cookies.
						conn.setInstanceFollowRedirects(false);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						out.write(sb.toString().getBytes());
						conn.connect();
						// Reading the headers waits for the response; cookies are stored for
						// postUrl after session cookies are cleared.
						saveCookie(conn, postUrl, true);
						int status = conn.getResponseCode();
						if ((status == HttpURLConnection.HTTP_MOVED_PERM) || (status == HttpURLConnection.HTTP_MOVED_TEMP)){
							String location = conn.getHeaderField("Location");
							
							URL base = new URL(postUrl);
							final URL next = new URL(base, location);
							MbsLogManager.logD("redirect URL in location:" + next.toExternalForm());
							saveCookie(conn, next.toExternalForm(), false);
							return new HashMap<String, String>(){
								{put("url", next.toExternalForm());}
							};
						}else{
							InputStream in = conn.getInputStream();
							ByteArrayOutputStream outByte = new ByteArrayOutputStream();
							byte[] buf = new byte[1024];
							int len = 0;
							while ((len = in.read(buf)) != -1) {
								outByte.write(buf, 0, len);
							}
							outByte.close();
							in.close();
							
							// Decoded as UTF-8 whatever charset the response declares.
							return new String(outByte.toByteArray(), "UTF-8");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Reached only after an IOException; the empty string is still a String, so
					// onResult shows an empty page at postUrl.
					return "";
				}
			});
			//思路：1.获取post的页面，load打开 2.获取页面中Set—Cookie并存入cookie管理器 3.302之后重定向后需要再load打开其跳转的url 4.其load请求会自动带上步骤2中存入管理器的cookie
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Copies a response's Set-Cookie headers into the WebView CookieManager under customUrl, so
	 * later WebView loads of that url send them; it returns unchanged when there are none. Only
	 * the first cookie parsed from each header, and only its name and value, are kept; path,
	 * expiry and other attributes are dropped, and a header that fails to parse is skipped.
	 */
	void saveCookie(HttpURLConnection conn, String customUrl, boolean removeSession) {
		try {
			List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
			if (cookies == null || cookies.isEmpty())
				return;
			CookieSyncManager.createInstance(getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			if (removeSession) {
				// Clearing session cookies first drops the old session before the new one is
				// stored; below API 21 the calling thread sleeps 500 ms after the removal and
				// again after the sync.
				cookieManager.removeSessionCookie();
				if (Build.VERSION.SDK_INT < 21){
					try {
						SystemClock.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}
			// convert cookies and save
			for (String each : cookies) {
				try {
					HttpCookie httpCookie = HttpCookie.parse(each).get(0);
					MbsLogManager.logD("[setcookie]" + httpCookie.getName());
					cookieManager.setCookie(customUrl, String.format("%s=%s", httpCookie.getName(), httpCookie.getValue()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Flushes the new cookies so the load started by onResult finds them.
			CookieSyncManager.getInstance().sync();
			if (Build.VERSION.SDK_INT < 21){
				try {
					SystemClock.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public void setAutoReleaseWebView(boolean isAutoReleaseWebView) {
		this.isAutoReleaseWebView = isAutoReleaseWebView;
	}

	/**
	 * Teardown order: disable script, drop history, navigate to a blank page, remove child views
	 * and clients, clear callback references, then drop the field. Once the field is null, a
	 * second call does nothing.
	 */
	public void releaseWebView(){
    	if(mCcbWebView == null)
    		return;
    	CcbLogger.debug(TAG, "releaseWebView...");
		mCcbWebView.getSettings().setJavaScriptEnabled(false);
		mCcbWebView.clearHistory();
		mCcbWebView.loadUrl("about:blank");
		mCcbWebView.removeAllViews();
		mCcbWebView.setWebChromeClient(null);
		mCcbWebView.setWebViewClient(null);
		releaseAllWebViewCallback(); 
		mCcbWebView = null;
    }
    
    /** 
     * Releases the web view on detach unless auto release is turned off
     */  
    @Override
    protected void onDetachedFromWindow() {
    	// With auto release, the WebView is released before the superclass detach and a collection
    	// is then requested; otherwise only the superclass runs.
    	if(isAutoReleaseWebView){
    		releaseWebView();
	        super.onDetachedFromWindow();
	        Runtime.getRuntime().gc();  
    	}else {
    		super.onDetachedFromWindow();
		}
    }  
    
	public void onBackPressed() {
		// Stops the current load and steps back in history when possible; with no history it does
		// nothing more, so the caller decides whether to leave the screen.
		mCcbWebView.stopLoading();
		if (mCcbWebView.canGoBack()) {
			mCcbWebView.goBack();
		}
    }
    
	public boolean isUrlHasSystemJumpType(String url){
		// True when the url ends with any suffix in the helper's jump list; a null or empty list
		// gives false. shouldOverrideUrlLoading uses this to send matching http urls to an outside
		// app.
		boolean hasSystemJump = false;
		List<String> jumpList = CcbWebViewHelper.getInstance().getJumpList();
		if(jumpList != null && !jumpList.isEmpty()){
			for(String endIndex : jumpList){
				if(url.endsWith(endIndex)){
					hasSystemJump = true;
					break;
				}
			}
		}
		return hasSystemJump;
	}
	
    /** 
     * Clears WebView internal callback references through reflection
     */  
    public void releaseAllWebViewCallback() {  
        // Works by reflection on WebView internals; a missing field or class throws and is only
        // logged, so the method never fails its caller.
        try {  
            Field mProvider = WebView.class.getDeclaredField("mProvider");  
            mProvider.setAccessible(true);  
            mProvider.set(null, this);  
            // Below API 16 the static callback is found by walking the types of mWebViewCore and
            // mBrowserFrame; from 16 on it is looked up on the BrowserFrame class by name. Either
            // way it is set to null as a static field.
            if (Build.VERSION.SDK_INT < 16) {  
                Field field = WebView.class.getDeclaredField("mWebViewCore");  
                field = field.getType().getDeclaredField("mBrowserFrame");  
                field = field.getType().getDeclaredField("sConfigCallback");  
                field.setAccessible(true);  
                field.set(null, null);  
            } else {  
                Field sConfigCallback = Class.forName(  
                        "android.webkit.BrowserFrame").getDeclaredField(  
                        "sConfigCallback");  
                if (sConfigCallback != null) {  
                    sConfigCallback.setAccessible(true);  
                    sConfigCallback.set(null, null);  
                }  
            }  
        } catch (Exception e) {  
        	MbsLogManager.logE(e.toString());
        }  
    }
    
    /**
     * set js methods
     */
    class CallJSObject{
    	/**
    	 * Passes the order info from the page to the current listener
    	 * @param orderInfo order info sent by the page
    	 */
		@JavascriptInterface
		public void b2c(String orderInfo){
			// Called by page script on a WebView-owned thread, not the UI thread.
			Log.d("CallJSObject.cCBwEBVIEW","orderInfo = "+orderInfo);
			Log.e("CallJSObject.cCBwEBVIEW","listener = "+CcbWebViewHelper.getInstance().getCurrentListener());
			MbsLogManager.logD("b2c orderInfo = "+orderInfo);
			// Does nothing when no current listener is registered. With isFromCycle set, activity
			// must be non-null: a stop-play broadcast goes out and ",FromCycle=1" is appended, so
			// "id=7" becomes "id=7,FromCycle=1".
			if(CcbWebViewHelper.getInstance().getCurrentListener() == null)
				return;
			if(isFromCycle){
				activity.sendBroadcast(new Intent("action_stop_play"));
				orderInfo += ",FromCycle=1";
			}
			CcbWebViewHelper.getInstance().getCurrentListener()
				.b2c(activity, orderInfo);
		}
		
		/**
		 * Lets the page choose a gallery image; the image is returned Base64 encoded to the given js callback
		 */
		@JavascriptInterface
		public void b2cImageChoose(String orderInfo, final String callBack, final String param){
			Log.d("CallJSObject.cCBwEBVIEW","orderInfo = "+orderInfo);
			Log.e("CallJSObject.cCBwEBVIEW","listener = "+CcbWebViewHelper.getInstance().getCurrentListener());
			MbsLogManager.logD("b2cImageChoose orderInfo = "+orderInfo + "[] callBack = " + callBack);
			if(CcbWebViewHelper.getInstance().getCurrentListener() == null)
				return;
			// The listener's ImageChoose runs first; the gallery opens only when its result
			// arrives without an exception, delivered on the UI thread through
			// RunUiThreadResultListener.
			CcbWebViewHelper.getInstance().getCurrentListener()
			.ImageChoose(activity, orderInfo, 
					new RunUiThreadResultListener<String>(getContext()) {
				@Override
				public void onResult(String result, Exception exception) {
					if(exception != null){
						CcbDialogUtils.showError(exception);
						return;
					}
					try {
						CcbCropHelper.getInstance().callGallery(CcbCustomWebView.this.getContext(), new ICcbCropListener() {

							@Override
							public void onChooseFinish(String photoPath) {
								try {
									MbsLogManager.logD("photoPath:('"+photoPath+"')");
					                // The chosen file is decoded, recompressed as JPEG at quality
					                // 70 and Base64 encoded, then passed with param to the page
					                // function named by callBack by loading a javascript: url; a
					                // callBack of "show" runs show('<base64>','<param>'). Failures
					                // are caught and printed.
					                Bitmap bitmap = BitmapFactory.decodeFile(photoPath);    
					                ByteArrayOutputStream baos = new ByteArrayOutputStream();
					                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
					                String bytes = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
									MbsLogManager.logD("javascript:"+callBack+"('"+photoPath+"','"+param+"')");
									load("javascript:"+callBack+"('"+bytes+"','"+param+"')");
					            } catch (Exception e) {    
					                e.printStackTrace();
					            } 
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
    }
	
    /**
     * set js 动态html执行手机银行页面跳转方法 methods
     */
    class CallActivity{
    	/**
    	 * Opens the activity for the given function id
    	 * @param funId function id
    	 * @param businessParam business parameters
    	 */
		@JavascriptInterface
		public void startCcbActivity(String funId, String businessParam){
			MbsLogManager.logD("=====================funId=================" + (TextUtils.isEmpty(funId) ? "funId is null" : funId));
			MbsLogManager.logD("=====================businessParam=================" + (TextUtils.isEmpty(businessParam) ? "businessParam is null" : businessParam));
	    	// Forwards the function id and parameters to the hosting CcbActivity; without one the
	    	// call is dropped.
	    	if(activity != null)
				activity.startCcbActivity(funId,businessParam);
		}
    }

	class CallPayJs{
		@JavascriptInterface
		public void directpay(String payInfo){
			Log.d("CallPayJs.mbspay","payInfo = " + payInfo);
			// Starts order payment through the helper; when it reports a merchant url, that url is
			// loaded in this WebView.
			CcbWebViewHelper.getInstance().launchOrderPay(activity,payInfo, true, new CcbWebViewMerchantInformListener() {
				@Override
				public void informMerchant(String merchantUrl) {
					MbsLogManager.logD("callback merchant url=" + merchantUrl);
					//返回商户数据调用js load回商户
					load(merchantUrl);
				}
			});
		}
	}

    /**
     * url loading handling
     */
	private final WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each url is first offered to the interceptors; a url none of them takes is loaded
			// through load, so it carries the agentMap headers.
			if(!doIntercept(url)){
				load(url);
			}
			
			// The return value then decides what the WebView does itself. "mbspay" urls are
			// consumed. Http urls not in the jump list return false, so the WebView goes on with
			// its own load. Anything else, such as a tel: url or a jump-list match, goes to an
			// outside activity via ACTION_VIEW.
			if (url.startsWith("mbspay")) {
				return true;
			}
			if(url.startsWith("http") && !isUrlHasSystemJumpType(url)){
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				// When no installed app can open the url this throws; the error is logged and the
				// url still counts as handled.
				getContext().startActivity(intent);
			} catch (Exception e) {
				MbsLogManager.logE(e.toString());
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			MbsLogManager.logI("--------------onPageStarted-------------");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			MbsLogManager.logI("--------------onPageFinished-------------");
			MbsLogManager.logI("---------打印url$---------"+url);
			CookieManager.getInstance();
		}
		
	};
	
	/**
	 * Drives the progress bar and answers location prompts.
	 */
	private final WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback){
			// Grants every origin's location request without asking the user, and the grant is not
			// remembered because retain is false.
			callback.invoke(origin, true, false);  
	       super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
       
        @Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar reappears when a new load reports progress and hides when progress reaches
			// MAX_PROGRESS.
			if (View.GONE == mProgressBar.getVisibility()) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			mProgressBar.setProgress(newProgress);
			if (MAX_PROGRESS == newProgress) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * close button is display
	 * @param isAloneClossBtn
	 */
	public void setAloneClossButton(boolean isAloneClossBtn) {
		// Passing false only records the flag; a button that is already shown stays visible.
		this.isAloneClossBtn = isAloneClossBtn;
		if(this.isAloneClossBtn){
			setAloneClose();
		}
	}
	
	/**
	 * initialize data
	 * @param intent
	 */
	public void initialize(Intent intent){
		// Reads the close-button flag (default false) and use_viewport (default true) from the
		// launching intent; use_viewport turns on the wide viewport with single-column layout.
		isAloneClossBtn = intent.getBooleanExtra("isAloneClossBtn",false);
		if(isAloneClossBtn){
			setAloneClose();
		}
		
		if (intent.getBooleanExtra("use_viewport", true)){//use_viewport:表示webview是否自动自适应屏幕
			mCcbWebView.getSettings().setUseWideViewPort(true);
			mCcbWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
	}
	
	private void setAloneClose(){
		aloneClossBtn.setVisibility(View.VISIBLE);
		// Slides the button in from an offset of the x180 dimension to its resting place over one
		// second, accelerating.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(aloneClossBtn,"translationX",getResources().getDimensionPixelOffset(R.dimen.x180),0);
		objectAnimator.setInterpolator(new AccelerateInterpolator());
		objectAnimator.setDuration(1000);
		objectAnimator.start();
		// The click action is fixed when this runs: with no close listener registered the click
		// finishes the activity, otherwise it goes to that listener along with the activity.
		if(CcbWebViewHelper.getInstance().getCcbWebViewCloseListener() == null){
			aloneClossBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(activity != null && !activity.isFinishing())
						activity.finish();
				}
			});
		}else{
			aloneClossBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CcbWebViewHelper.getInstance().getCcbWebViewCloseListener().onWebViewCloseBtnClick(activity);
				}
			});
		}
	}

	public void setFromCycle(boolean fromCycle) {
		// Read by b2c on every call, so it can change while the page is open.
		isFromCycle = fromCycle;
	}
}
