package com.symetor.ccbnetpay.platform;

import android.content.Intent;
import android.net.Uri;

import com.symetor.ccbnetpay.util.SdkLogUtil;

import java.net.URLEncoder;

/**
 * Alipay through CCB: the pay address is opened in the Alipay app (alipays://), which must be
 * installed. Built and cached as the union pay is.
 */
public class CcbPayAliPlatform extends CcbPayUnionPlatform {
    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    @Override
    protected void jumpAppPay(String httpUrl, String paramsMap) {
        dismissLoadingDialog();
        if (!isAppInstalled(ALIPAY_PACKAGE)) {
            onSendMsgDialog(1, "未安装支付宝客户端");
            return;
        }
        try {
            String uri = "alipays://platformapi/startapp?saId=10000007&qrcode=" + URLEncoder.encode(httpUrl, "UTF-8");
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            SdkLogUtil.i(TAG, "---跳转支付宝失败---" + e.getMessage());
            onSendMsgDialog(1, "跳转支付宝失败，请稍后再试");
        }
    }

    /** Alipay has no page mode here: the app is used. */
    @Override
    protected void onJumpPayPage(String httpUrl) {
        jumpAppPay(httpUrl, params);
    }

    public CcbPayAliPlatform(Builder builder) {
        super(builder);
        payStyle = PayStyle.ALI_PAY;
    }

    /** The union pay's builder (activity, merchant string, listener); it builds this platform. */
    public static class Builder extends CcbPayUnionPlatform.Builder {
        @Override
        public Platform build() {
            return new CcbPayAliPlatform(this);
        }
    }
}
