package com.symetor.framework.ui.widget.webview.webapi;

import android.content.Context;
import android.webkit.WebView;

/**
 * ccbwebapi:// 调用的原生功能.
 */
public interface CcbWebApiFuntionInterface {
    void doNext(Context context, String url, WebView webView);
}
