package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.app.Activity;
import android.content.Context;

import com.symetor.framework.ui.widget.webview.CcbWebView;
import com.symetor.framework.ui.widget.webview.CcbWebViewCloseListener;
import com.symetor.framework.ui.widget.webview.CcbWebViewHelper;

/**
 * MBCCLOSE://：关闭页面（有关闭监听时交给监听）.
 */
public class CcbCloseInterceptImpl implements CcbInterceptImpl {
    @Override
    public void doIntercept(Context context, String url, CcbWebView webView) {
        if (!(context instanceof Activity)) {
            return;
        }
        CcbWebViewCloseListener l = CcbWebViewHelper.getInstance().getCcbWebViewCloseListener();
        if (l != null) {
            l.onWebViewCloseBtnClick((Activity) context);
        } else {
            ((Activity) context).finish();
        }
    }
}
