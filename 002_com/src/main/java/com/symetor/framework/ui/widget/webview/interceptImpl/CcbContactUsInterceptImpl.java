package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.symetor.framework.ui.widget.webview.CcbWebView;

/**
 * tel:：打开拨号界面.
 */
public class CcbContactUsInterceptImpl implements CcbInterceptImpl {
    @Override
    public void doIntercept(Context context, String url, CcbWebView webView) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
