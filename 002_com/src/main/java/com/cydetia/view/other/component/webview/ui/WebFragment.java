package com.cydetia.view.other.component.webview.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplPage;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.Collections;
import java.util.Map;

/**
 * A tab that shows the web page of its preset menu (argument "presetMenu", its content is the
 * URL). {@link #setWebUrl} preloads an H5 template page into a web view kept in the application's
 * map under "<key>_xw_<version>", which a tab showing that template then uses. A page's file input opens the app's
 * image picker, and its JS bridge "dj" serves its forms and menu links, as in {@link WebActivity}; the page is asked for the person ("pID").
 */
public class WebFragment extends BaseFragment {

    private PresetMenu presetMenu;
    private FrameLayout container;
    private WebView webView;
    private ValueCallback<Uri> fileCallback;
    private DJJavascriptImplPage bridge;

    public WebFragment() {
    }

    public WebFragment(PresetMenu presetMenu) {
        this.presetMenu = presetMenu;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getSerializable("presetMenu") instanceof PresetMenu) {
            presetMenu = (PresetMenu) getArguments().getSerializable("presetMenu");
        }
    }

    @Override
    protected void findView() {
        container = (FrameLayout) findViewById(R.id.web_container);
    }

    @Override
    protected void processLogic() {
        String url = presetMenu == null ? null : presetMenu.getContent();
        String key = presetMenu == null ? null : presetMenu.getCode();
        Map<String, Object> map = mApplication == null ? null : mApplication.getX5WebViewMap();
        Object preloaded = map == null || key == null ? null : map.get(key + "_xw_0");
        if (preloaded instanceof WebView && ((WebView) preloaded).getParent() == null) {
            webView = (WebView) preloaded;
        } else {
            webView = newWebView(mActivity);
            if (StringUtil.isNotBlank(url)) webView.loadUrl(UrlUtil.appendParams(url, Collections.singletonMap("pID", DJCacheUtil.readPersonID()))); // the page's person
        }
        bridge = new DJJavascriptImplPage(mActivity, webView);
        webView.addJavascriptInterface(bridge, "dj");
        webView.setWebChromeClient(new DefaultWebChromeClient() {
            @Override
            public void chooseFile(ValueCallback<Uri> valueCallback, Intent intent) {
                fileCallback = valueCallback;
                startActivityForResult(new Intent(mActivity, ImageFolerActivity.class), ImageFolerActivity.REQUEST_CODE);
            }
        });
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (attachDelegate != null && presetMenu != null) attachDelegate.setTitle(presetMenu.getmName());
    }

    private static WebView newWebView(Activity activity) {
        WebView view = new WebView(activity);
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + new WebViewUserAgent(activity));
        view.setWebViewClient(new DefaultWebViewClient(view, null, true, null, null, activity));
        return view;
    }

    /** Preloads the page of template key (version "0" or "1") into the application's map. */
    public void setWebUrl(String key, String version, String url, Activity activity) {
        WebView view = newWebView(activity);
        view.loadUrl(url);
        if (activity.getApplication() instanceof GlobalApplication) {
            ((GlobalApplication) activity.getApplication()).getX5WebViewMap().put(key + "_xw_" + version, view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageFolerActivity.REQUEST_CODE && fileCallback != null) {
            bridge.setPicked(DefaultWebChromeClient.deliver(fileCallback, resultCode, data));
            fileCallback = null;
        }
    }

    @Override
    public void onForceRefresh() {
        if (webView != null) webView.reload();
    }

    @Override
    public void onDestroyView() {
        if (container != null && webView != null) container.removeView(webView);
        Map<String, Object> map = mApplication == null ? null : mApplication.getX5WebViewMap();
        if (webView != null && (map == null || !map.containsValue(webView))) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
