package com.symetor.ccbnetpay.activity;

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

import com.symetor.ccbnetpay.util.CcbPayUtil;
import com.symetor.ccbnetpay.util.SdkLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay page of the CCB net pay SDK (extra "httpUrl"). When the page leads to an address carrying
 * the result (query parameter SUCCESS), its query parameters go to the result listener and the
 * page closes; leaving the page reports "取消支付".
 */
public class CcbUnionPayActivity extends Activity {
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
            sendFailed("支付页面地址为空");
            finish();
            return;
        }
        webView.loadUrl(httpUrl);
    }

    private boolean handleResult(String url) {
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical() && uri.getQueryParameter("SUCCESS") != null) {
            Map<String, String> result = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                result.put(name, uri.getQueryParameter(name));
            }
            resultSent = true;
            CcbPayUtil.getInstance().onSuccess(result);
            finish();
            return true;
        }
        return false;
    }

    private void sendFailed(String msg) {
        if (!resultSent) {
            resultSent = true;
            CcbPayUtil.getInstance().onFailed(msg);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            sendFailed("取消支付");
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
