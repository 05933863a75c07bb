package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;

import com.symetor.framework.ui.widget.webview.CcbWebView;

/**
 * MBCSTOPSHAKE://：停止摇一摇.
 */
public class CcbCloseShakeInterceptImpl implements CcbInterceptImpl {
    @Override
    public void doIntercept(Context context, String url, CcbWebView webView) {
        ShakeDetector.stop();
    }
}
