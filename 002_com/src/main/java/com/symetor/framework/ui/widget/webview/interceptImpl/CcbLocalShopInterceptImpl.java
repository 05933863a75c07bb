package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.symetor.framework.ui.widget.webview.CcbWebView;

/**
 * ccbshop://openprotocol?url=...：在当前页面打开协议地址.
 */
public class CcbLocalShopInterceptImpl implements CcbInterceptImpl {
    @Override
    public void doIntercept(Context context, String url, CcbWebView webView) {
        String target = Uri.parse(url).getQueryParameter("url");
        if (!TextUtils.isEmpty(target)) {
            webView.loadUrl(target);
        }
    }
}
