package com.ralmetra.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralmetra.R;
import com.ralmetra.contact.ProductPageLoader;
import com.ralmetra.contact.SDKConfig;
import com.ralmetra.ui.views.CloudWebView;

/**
 * Base page of the H5 products: a CloudWebView that loads the page of the product id and scene
 * id in the intent (extras SDKConfig.PD_ID and SDKConfig.SCN_ID). When loading fails the error
 * page from getErrorPageLayout() is shown, with "refresh" and "close" buttons; subclasses may
 * restyle it. Back goes back in the page history, then closes.
 */
public class CCBBaseWebViewActivity extends Activity {

    protected CloudWebView webView;
    private FrameLayout container;
    private RelativeLayout errorPage;
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        webView = new CloudWebView(this);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    loadFailed = true;
                    showErrorPage();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loadFailed) {
                    hideErrorPage();
                }
            }
        });
        loadProductPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadProductPage(intent);
    }

    /**
     * Loads the page of the intent's product and scene id; returns the URL, or null when none
     * was found (the loader then shows the error and closes this page).
     */
    protected String loadProductPage(Intent intent) {
        String pdId = intent == null ? null : intent.getStringExtra(SDKConfig.PD_ID);
        String scnId = intent == null ? null : intent.getStringExtra(SDKConfig.SCN_ID);
        return ProductPageLoader.loadPage(this, pdId, scnId, webView);
    }

    /**
     * The error page shown when the product page cannot be loaded; built once from
     * R.layout.cobp_error_page.
     */
    public RelativeLayout getErrorPageLayout() {
        if (errorPage == null) {
            errorPage = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.cobp_error_page, container, false);
            errorPage.findViewById(R.id.cobp_error_page_btn_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFailed = false;
                    hideErrorPage();
                    webView.reload();
                }
            });
            errorPage.findViewById(R.id.cobp_error_page_btn_cls).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        return errorPage;
    }

    private void showErrorPage() {
        RelativeLayout page = getErrorPageLayout();
        if (page.getParent() == null) {
            container.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        page.setVisibility(View.VISIBLE);
    }

    private void hideErrorPage() {
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack() && !loadFailed) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
