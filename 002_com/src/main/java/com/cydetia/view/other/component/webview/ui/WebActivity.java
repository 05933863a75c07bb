package com.cydetia.view.other.component.webview.ui;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplPage;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;

/**
 * Shows a web page (extra "web_url") under the title bar. The title is the extra "title" (or the menu's name,
 * "show_title") or the page's own title. Back goes back in the page's history unless "prohibitGoBack" is set;
 * "hideNavigationBar" hides the title bar, "hideTopBarRight" its right button. The page's JS bridge "dj"
 * ({@link DJJavascriptImplPage}) sends its comment and post forms and opens its menu links.
 */
public class WebActivity extends BaseTopActivity {

    protected WebView webView;
    protected ProgressBar progressBar;
    private boolean prohibitGoBack;
    /** the page's file chooser waiting for the picked image */
    private ValueCallback<Uri> fileCallback;
    /** the page's JS bridge "dj" (its comment and post forms, its menu links) */
    private DJJavascriptImplPage bridge;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void loadLayout() {
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        setContentView(root);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + new WebViewUserAgent(this));
        bridge = new DJJavascriptImplPage(this, webView);
        webView.addJavascriptInterface(bridge, "dj");
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void findView() {
        prohibitGoBack = getIntent().getBooleanExtra("prohibitGoBack", false);
        if (getIntent().getBooleanExtra("hideNavigationBar", false)) {
            topbarView.setVisibility(View.GONE);
        }
        if (getIntent().getBooleanExtra("hideTopBarRight", false)) {
            topbarView.setRightTVVisibility(View.GONE);
            topbarView.setRightImageVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(givenTitle())) setTitle(givenTitle());
    }

    /** The title that the opener gives: "title", or the menu's name under "show_title" (NormalUtils' person-centre menus). */
    private String givenTitle() {
        String title = getIntent().getStringExtra("title");
        return StringUtil.isNotEmpty(title) ? title : getIntent().getStringExtra("show_title");
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        webView.setWebViewClient(new DefaultWebViewClient(webView, progressBar, true, null, null, this));
        webView.setWebChromeClient(new DefaultWebChromeClient() {
            @Override
            public void chooseFile(ValueCallback<Uri> valueCallback, Intent intent) {
                fileCallback = valueCallback;
                startActivityForResult(new Intent(WebActivity.this, ImageFolerActivity.class), ImageFolerActivity.REQUEST_CODE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (StringUtil.isEmpty(givenTitle())) setTitle(title);
            }
        });
    }

    /** The page to show: the extra "web_url" (screens built on this one make their own). */
    protected String getWebUrl() {
        return getIntent().getStringExtra("web_url");
    }

    /** A page of the web host with a query built from name/value pairs (values URL-encoded). */
    protected String webHostUrl(String path, Object... kv) {
        java.util.Map<String, Object> params = new java.util.LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) params.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return com.cydetia.view.other.component.net.UrlUtil.appendParams(
                com.cydetia.view.main.util.Configuration.getWebHost(this) + path, params);
    }

    @Override
    protected void processLogic() {
        String url = getWebUrl();
        if (StringUtil.isNotBlank(url)) {
            webView.loadUrl(url);
        } else {
            showShortToast(getString(R.string.default_web_url_error));
        }
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) goBack();
    }

    private void goBack() {
        if (!prohibitGoBack && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageFolerActivity.REQUEST_CODE && fileCallback != null) {
            bridge.setPicked(DefaultWebChromeClient.deliver(fileCallback, resultCode, data));
            fileCallback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getPageID() {
        return "WebActivity";
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
