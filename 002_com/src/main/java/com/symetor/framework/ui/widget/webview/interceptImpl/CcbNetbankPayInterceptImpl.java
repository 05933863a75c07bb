package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;

import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.ui.widget.webview.CcbWebView;
import com.symetor.framework.ui.widget.webview.CcbWebViewHelper;
import com.symetor.framework.ui.widget.webview.CcbWebViewMerchantInformListener;

/**
 * mbspay://支付信息：网银支付，完成后在页面中加载商户地址.
 */
public class CcbNetbankPayInterceptImpl implements CcbInterceptImpl {
    private static final String PREFIX = "mbspay://";

    @Override
    public void doIntercept(Context context, String url, final CcbWebView webView) {
        if (!(context instanceof CcbActivity)) {
            return;
        }
        String payInfo = url.length() > PREFIX.length() ? url.substring(PREFIX.length()) : "";
        CcbWebViewHelper.getInstance().launchOrderPay((CcbActivity) context, payInfo, true,
                new CcbWebViewMerchantInformListener() {
                    @Override
                    public void informMerchant(String merchantUrl) {
                        webView.loadUrl(merchantUrl);
                    }
                });
    }
}
