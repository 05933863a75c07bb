package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;

import com.symetor.framework.ui.widget.webview.CcbWebView;

/**
 * MBCSTARTSHAKE://回调函数名：开始摇一摇，摇动时调用该 JS 函数（缺省 onShake）.
 */
public class CcbStartShakeInterceptImpl implements CcbInterceptImpl {
    private static final String PREFIX = "MBCSTARTSHAKE://";

    @Override
    public void doIntercept(Context context, String url, CcbWebView webView) {
        String callback = url.length() > PREFIX.length() ? url.substring(PREFIX.length()).replace("/", "") : "";
        if (!callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
            callback = "onShake";
        }
        ShakeDetector.start(context, webView, callback);
    }
}
