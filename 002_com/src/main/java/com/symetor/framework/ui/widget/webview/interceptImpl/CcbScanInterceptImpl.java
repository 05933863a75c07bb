package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;

import com.symetor.framework.modular.ModularHelper;
import com.symetor.framework.ui.widget.webview.CcbWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * MBCBUY://：调起扫码购买模块.
 */
public class CcbScanInterceptImpl implements CcbInterceptImpl {
    @Override
    public void doIntercept(Context context, String url, CcbWebView webView) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        ModularHelper.call(context, "scan", "buy", params, null);
    }
}
