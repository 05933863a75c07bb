/*
 * Shows the web page named by the "url" extra in a WebView, with a progress bar and the page title
 * in the navigation bar. findViewById reads the URL, and initDate configures the settings,
 * installs the chrome and page clients, hands downloads to other apps through ACTION_VIEW, loads
 * the page and removes three named JavaScript interfaces. The page client cancels the load on any
 * SSL error, opens a public-account card for "publickinfo" links, passes one custom scheme to
 * BaseActivityBridge, and loads only http(s) URLs itself. The back button walks the WebView
 * history before finishing, and the cache is cleared when the activity is destroyed.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountCardActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;

public class ChatWebViewActivity extends BaseActivity implements View.OnClickListener{

	private WebView mWebView;
	private ProgressBar mProgressbar;
	private View mMainView;

	private String url;
	private static final String Publicname = null;

	private DialogFactory.WarningDialogListener mPurchaseDialogListener = new DialogFactory.WarningDialogListener() {

		@Override
		public void onWarningDialogOK(int actionFlag) {
		}

		@Override
		public void onWarningDialogCancel(int actionFlag) {
		}

		@Override
		public void onWarningDialogMiddle(int actionFlag) {
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_public_web_view;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}
	
	@Override
	protected boolean checkUserInfo() {
		return false;
	}

	@Override
	protected void findViewById() {
		mProgressbar = (ProgressBar) findViewById(R.id.webview_progress);
		mWebView = (WebView) findViewById(R.id.webview_webview);
		mMainView = findViewById(R.id.layout_content);
		 // initDate loads this value, so it depends on findViewById having run first.
		 url = getIntent().getStringExtra("url");
	}
	
	@Override
	protected void initTitle(NavBarLayout mTitle) {
		mTitle.setTitle("");
		
		mTitle.setHomeAsUp(this);
		mTitle.setHomeBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back first steps through the page history; only with no history left does it
				// load an empty URL and finish.
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					mWebView.loadUrl("");
					finish();
				}
			}
		});
		
		mTitle.setNavBarMenuListener(new onNavBarMenuListener() {
			
			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem item) {
				item.getItemId();
				return false;
			}
			
			@Override
			public NavBarMenu onCreateOptionsMenu() {
				return new NavBarMenu();
			}
			
			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {
				
			}
		});
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// A 25 percent start scale, together with wide viewport and overview mode, shows wide
		// pages zoomed out to fit.
		mWebView.setInitialScale(25);
		WebSettings settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		// JavaScript is on, while file access and password saving are off.
		settings.setAllowFileAccess(false);
		
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.setWebChromeClient(new teatalkChromeClient());
		mWebView.setWebViewClient(new teatalkWebClient());
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
										String mimetype, long contentLength) {
				// 下载交给系统处理
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		mWebView.loadUrl(url);
		
		// The same three interfaces are removed again after each link load in teatalkWebClient.
		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		mWebView.removeJavascriptInterface("accessibility");
		mWebView.removeJavascriptInterface("accessibilityTraversal");
	}

	@Override
	public void onClick(View v) {
	}
	
	class teatalkChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (navBarLayout != null) {
				// navBarLayout is the BaseActivity field; the title is applied only when it
				// exists.
				navBarLayout.setTitle(title);
			}
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mProgressbar != null) {
				// At 100 the bar is hidden; below that it is shown again if hidden, then updated.
				if (newProgress == 100) {
					mProgressbar.setVisibility(View.GONE);
				} else {
					if (mProgressbar.getVisibility() == View.GONE) {
						mProgressbar.setVisibility(View.VISIBLE);
					}
					mProgressbar.setProgress(newProgress);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	class teatalkWebClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load on any certificate error, with no prompt to the user.
			handler.cancel();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Example: "publickinfo:12345" splits into parts[1]="12345", which opens the card with
			// publicId 12345 and type 0. A non-numeric id is swallowed. The URL then fails the
			// http check and returns true.
			if(url.startsWith("publickinfo")){
				Bundle b = new Bundle();
				String[] parts = url.split(":");
				try {
					if (parts.length > 1) {
						String publicid = parts[1];
						
						b.putLong("publicId", Long.valueOf(publicid));
						b.putInt("type", 0);
						startActivity(new Intent(ChatWebViewActivity.this, PublicAccountCardActivity.class).putExtras(b));
					}
				} catch (NumberFormatException e) {
				}
			}
			// Case-insensitive match; the jump happens and the method still falls through to the
			// http check.
			if (url.toLowerCase().startsWith("cmbmobileoa://")) {
            	BaseActivityBridge.URLJump(ChatWebViewActivity.this, url);
    		}
			// Any URL not starting with "http" (https included in the match) is blocked by
			// returning true. Http URLs are loaded explicitly, after which false is returned.
			if (!url.startsWith("http"))
				return true;
			mWebView.loadUrl(url);
			
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mWebView != null){
			// Passing true also clears files from the disk cache, not just memory.
			mWebView.clearCache(true);
			mWebView.destroy();
		}
	}

	@Override
	protected void onPause() {
		if(mWebView != null){
			// The page is reloaded and then loading is stopped at once, before the activity
			// pauses.
			mWebView.reload();
			mWebView.stopLoading();
		}
		super.onPause();
	}
}
