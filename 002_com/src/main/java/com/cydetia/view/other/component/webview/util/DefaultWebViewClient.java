package com.cydetia.view.other.component.webview.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.other.util.IntentUtil;

import java.io.InputStream;

/**
 * The app's web view client: shows the progress bar and loading view while a page loads, the
 * error view when it fails, opens tel:/sms:/mailto: and other non-web links with the system, and
 * injects the app's input script (assets js/jdajiaAndroid.js) when a page has loaded.
 */
public class DefaultWebViewClient extends WebViewClient {

    private static String inputJS;

    protected final WebView webView;
    protected final ProgressBar progressBar;
    protected final boolean handleSchemes;
    protected final View errorView;
    protected final View loadingView;
    protected final Context context;

    public DefaultWebViewClient(WebView webView, ProgressBar progressBar, boolean handleSchemes, View errorView,
                                View loadingView, Context context) {
        this.webView = webView;
        this.progressBar = progressBar;
        this.handleSchemes = handleSchemes;
        this.errorView = errorView;
        this.loadingView = loadingView;
        this.context = context;
    }

    /** The input script of the app (empty when the asset is missing). */
    public static synchronized String readInputJS(Context context) {
        if (inputJS == null) {
            try {
                InputStream in = context.getAssets().open("js/jdajiaAndroid.js");
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                in.close();
                inputJS = new String(out.toByteArray(), "UTF-8");
            } catch (Exception e) {
                inputJS = "";
            }
        }
        return inputJS;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!handleSchemes || url == null) return false;
        if (url.startsWith("tel:")) {
            IntentUtil.openDialIntent(context, url.substring(4));
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
                || url.startsWith("javascript:") || url.startsWith("about:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.E("DefaultWebViewClient", "no app for " + url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
        if (errorView != null) errorView.setVisibility(View.GONE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        String js = readInputJS(context);
        if (js.length() > 0) view.loadUrl("javascript:" + js);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (errorView != null) errorView.setVisibility(View.VISIBLE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
