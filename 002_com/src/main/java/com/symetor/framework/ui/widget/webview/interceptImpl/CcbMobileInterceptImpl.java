package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.symetor.framework.ui.widget.webview.CcbWebView;

/**
 * MBCTEL://号码：打开拨号界面.
 */
public class CcbMobileInterceptImpl implements CcbInterceptImpl {
    private static final String PREFIX = "MBCTEL://";

    @Override
    public void doIntercept(Context context, String url, CcbWebView webView) {
        String number = url.length() > PREFIX.length() ? url.substring(PREFIX.length()) : "";
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
