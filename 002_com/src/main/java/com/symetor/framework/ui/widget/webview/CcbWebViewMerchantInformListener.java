package com.symetor.framework.ui.widget.webview;

/**
 * 支付完成后通知商户（加载商户地址）.
 */
public interface CcbWebViewMerchantInformListener {
    void informMerchant(String merchantUrl);
}
