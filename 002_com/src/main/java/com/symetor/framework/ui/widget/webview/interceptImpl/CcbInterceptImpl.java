package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;

import com.symetor.framework.ui.widget.webview.CcbWebView;

/**
 * 按地址前缀拦截 Web 页面的跳转.
 */
public interface CcbInterceptImpl {
    void doIntercept(Context context, String url, CcbWebView webView);
}
