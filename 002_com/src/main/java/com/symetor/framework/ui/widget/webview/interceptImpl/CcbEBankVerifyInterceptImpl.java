package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.app.Activity;
import android.content.Context;

import com.symetor.framework.transaction.indentityverify.controller.IdentityVerifyRequestController;
import com.symetor.framework.ui.widget.webview.CcbWebView;
import com.symetor.framework.ui.widget.webview.CcbWebViewHelper;

/**
 * EBANKVERIFY://SUCCESS 或其他：网银用户认证结束，把结果交给认证监听并关闭页面.
 */
public class CcbEBankVerifyInterceptImpl implements CcbInterceptImpl {
    @Override
    public void doIntercept(Context context, String url, CcbWebView webView) {
        IdentityVerifyRequestController.IdentityVerifyResultListener l =
                CcbWebViewHelper.getInstance().getIdentityVerifyResultListener();
        if (l != null) {
            l.result(url.toUpperCase().startsWith("EBANKVERIFY://SUCCESS"));
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
