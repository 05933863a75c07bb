package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;
import android.net.Uri;

import com.symetor.framework.ui.widget.webview.CcbWebView;
import com.symetor.framework.ui.widget.webview.webapi.CcbCheckVersionWebApi;
import com.symetor.framework.ui.widget.webview.webapi.CcbWebApiFuntionInterface;
import com.symetor.framework.util.CcbLogger;

/**
 * ccbwebapi://功能名?参数&callback=js函数：调用对应的原生功能.
 */
public class CcbWebApiInterceptImpl implements CcbInterceptImpl {

    @Override
    public void doIntercept(Context context, String url, CcbWebView webView) {
        String name = Uri.parse(url).getHost();
        CcbWebApiFuntionInterface api = null;
        if ("checkVersion".equalsIgnoreCase(name)) {
            api = new CcbCheckVersionWebApi();
        }
        if (api == null) {
            CcbLogger.warn("CcbWebApiInterceptImpl", "未知的原生功能[" + name + "]");
            return;
        }
        api.doNext(context, url, webView);
    }
}
